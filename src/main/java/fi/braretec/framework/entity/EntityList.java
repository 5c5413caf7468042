package fi.braretec.framework.entity;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.PooledList;

import java.util.Iterator;

/**
 * A pooled list of {@link Entity} objects that is iterated as an
 * {@link Iterator}. Subclasses implement {@link ObjectPool#newObject()}.
 */
public abstract class EntityList<T> extends ObjectPool<T> implements Iterator<Entity> {

	protected final PooledList<T> pool;

	final Array<Entity> entities;

	public EntityList() {
		// Not ordered, starting room 20, with this class as factory.
		pool = new PooledList<T>(false, 20, this);
		entities = new Array<Entity>(false, 10, Entity.class);
	}

}
