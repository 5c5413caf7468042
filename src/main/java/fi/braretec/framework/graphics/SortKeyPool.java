/*
 * Supplies new SortKey objects through newObject, passing 200 to ObjectPool.
 */
package fi.braretec.framework.graphics;

import fi.braretec.framework.ObjectPool;

final class SortKeyPool extends ObjectPool {
	public SortKeyPool() {
		super(200);
	}

	@Override
	protected final Object newObject() {
		return new SortKey();
	}
}
