/*
 * Holds a node list with its start and goal; iteration walks the list in the order it was given.
 */
package fi.braretec.framework.ai.search;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/** Defines a path */
public final class ArrayPath<T> implements Path<T> {

	private Array<T> nodes;
	private T start;
	private T goal;

	public ArrayPath(T start, T goal, Array<T> nodes) {
		this.start = start;
		this.goal = goal;
		this.nodes = nodes;
	}

	public final boolean isFound() {
		// Found only when the list is non-empty and its last element is the goal by identity; a
		// list ending anywhere else counts as not found.
		return nodes.size != 0 && nodes.get(nodes.size - 1) == goal;
	}

	@Override
	public final Iterator<T> iterator() {

		return nodes.iterator();
	}

}
