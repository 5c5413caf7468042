package fi.braretec.utils;

import fi.braretec.framework.ObjectPool;

/**
 * A pool of list nodes.
 * 
 * @param <T> the generic type
 */
public final class NodePool<T> extends ObjectPool {

	@Override
	protected final Object newObject() {
		return new ListNode<T>();
	}

	/**
	 * Instantiates a new objects pool.
	 * 
	 * @param amount
	 *            The capacity passed to the base pool.
	 */
	public NodePool(int amount) {
		super(amount);
	}

	/**
	 * Instantiates a new objects pool.
	 */
	public NodePool() {
		// The default amount passed to the base pool is 200.
		this(200);
	}
}
