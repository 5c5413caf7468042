/*
 * Object pool whose newObject creates blank TextItem instances for the TextQueue that owns it.
 */
package fi.braretec.framework.screen;

import fi.braretec.framework.ObjectPool;

final class ItemPool extends ObjectPool {
	final TextQueue queue;

	ItemPool(final TextQueue queue) {
		this.queue = queue;
	}

	@Override
	protected final Object newObject() {
		return new TextItem();
	}
}
