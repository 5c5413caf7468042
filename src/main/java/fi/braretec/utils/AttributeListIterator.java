/*
 * Walks an AttributeList chain node by node, returning each node itself, so a for-each loop visits
 * the start node and every node reached through next.
 */
package fi.braretec.utils;

import java.util.Iterator;

/**
 * An iterator for creating enhanced for loops over {@link AttributeList}s.
 *
 */
final class AttributeListIterator implements Iterator<AttributeList> {
	
	private AttributeList current;
	
	public AttributeListIterator(AttributeList current) {
		this.current = current;
	}
	
	@Override
	public final boolean hasNext() {
		return current != null;
	}

	@Override
	public final AttributeList next() {
		AttributeList out = current;
		// Assumes hasNext() was true; a null current throws here.
		current = current.next;
		return out;
	}

	@Override
	public final void remove() {	}
	
}
