package fi.braretec.framework.entity;

import fi.braretec.framework.ObjectPool;

/**
 * A pool that never creates objects.
 */
final class NullPool extends ObjectPool<EntityList<?>> {

	@Override
	protected final EntityList<?> newObject() {
		return null;
	}

}
