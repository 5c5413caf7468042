package fi.braretec.framework;

import fi.braretec.framework.library.ManagedResource;

/**
 * Updates every pooled item once per pass and then returns all of them to the pool.
 */
public abstract class PooledUpdater<T> extends ManagedResource {

	public final PooledList<T> pooled;
	public PooledUpdater(boolean ordered, int maxElements, ObjectPool<T> pool) {
		
		pooled = new PooledList<T>(ordered, maxElements, pool);
	}
	
	protected abstract void updateItem(T item);
	
	public void updateAll() {
		for(T object : pooled) {
			updateItem(object);
		}
		// All items are freed after each pass, so the list holds only items obtained since the
		// last update.
		pooled.freeAll();
	}
	
	public abstract void reset();
	
	/**
	 * Called when the owning Scene becomes active again; does nothing unless a subclass overrides it.
	 */
	public void activate() {
	}
	
	public final PooledList<T> getPooled() {
		return pooled;
	}
	public abstract void update(float delta);

	
}
