/*
 * Tracks objects obtained from an ObjectPool and hands each back to the pool when it is removed.
 * The list is its own iterator: iterator resets a single shared index, so only one iteration may
 * run at a time.
 */
package fi.braretec.framework;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public final class PooledList<T> implements Iterable<T>, Iterator<T> {

	private final Array<T> items;
	private final ObjectPool<T> pool;
	private int index;
	
	public PooledList(boolean ordered, int maxCount, ObjectPool<T> pool) {
		this.items = new Array<T>(ordered, maxCount);
		this.pool = pool;
		this.index = 0;
	}
	
	public final void freeAll() {
		while(items.size > 0) {
			T item = items.removeIndex(0);
			pool.free(item);
		}
	}
	
	/** Removes the item and hands it back to the pool, as freeAll does for every item. */
	public final void free(T item, boolean identityHash) {
		items.removeValue(item, true);
		pool.free(item);
	}
	
	public final Array<T> getItems() {
		return items;
	}
	
	public final int size() {
		return items.size;
	}


	@Override
	public final boolean hasNext() {
		return index < items.size;
	}


	@Override
	public final Iterator<T> iterator() {
		index = 0;
		return this;
	}


	@Override
	public final T next() {
		return items.items[index++];
	}
	
	public final T obtain() {
		final T item = pool.obtain();
		items.add(item);
		return item;
	}
	
	@Override
	public final void remove() {
		// Steps back to the item next just returned and frees it, so the following next reads
		// whatever item now occupies that slot.
		--index;	
		T item = items.removeIndex(index);
		pool.free(item);
	}
	
}
