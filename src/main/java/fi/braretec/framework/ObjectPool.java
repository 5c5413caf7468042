package fi.braretec.framework;

import com.badlogic.gdx.utils.Array;

public abstract class ObjectPool<T> {
	protected final Array<T> freeObjects;
	public final int maxSize;

	public ObjectPool() {
		this(16, Integer.MAX_VALUE);
	}

	public ObjectPool(int initialCapacity) {
		this(initialCapacity, Integer.MAX_VALUE);
	}

	private ObjectPool(int initialCapacity, int maxCapacity) {
		freeObjects = new Array<T>(false, initialCapacity);
		maxSize = maxCapacity;
		// Prefills half the initial capacity, e.g. 16 gives 8 objects. This calls the abstract
		// newObject from the constructor, before subclass fields are set.
		for (int i = 0, n = initialCapacity / 2; i < n; i++) {
			T object = newObject();
			if (object != null) {
				free(object);
			}
		}
		freeObjects.iterator();
	}

	protected abstract T newObject();

	/** Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}. If the pool already contains {@link #maxSize} free objects, the specified object is not added to the pool.
	 * <p>
	 * The pool does not check if an object is already freed, so the same object must not be freed multiple times. */
	public final void free(T object) {
		if (object == null) {
			throw new IllegalArgumentException("object cannot be null.");
		}
		// Objects freed beyond maxSize are dropped rather than kept.
		if (freeObjects.size < maxSize) {
			freeObjects.add(object);
		}
	}

	public final int getFreeCount() {
		return freeObjects.size;
	}

	/** Gets an object from the pool. If the pool is empty a new object will be created. */
	public final T obtain() {
		// With an empty pool a fresh object is created each time; freed objects are reused first.
		return freeObjects.size == 0 ? newObject() : freeObjects.pop();
	}

	/** Takes a randomly chosen free object out of the pool. If the pool is empty a new object will be created. */
	public final T obtainRandom() {
		return freeObjects.size == 0 ? newObject() : freeObjects.removeIndex(Game.random.nextInt(freeObjects.size));
	}
}
