package fi.braretec.utils;

import java.util.Iterator;

/**
 * A doubly linked list that adds and removes values at its end.
 * 
 * @param <T> the generic type
 */
public final class NodeQueue<T> implements Iterable<T>, Iterator<T> {

  /** The sentinel. */
  private final ListNode<T> sentinel;

  /** The tail. */
  private ListNode<T> tail;
  /**
   * The iteration position; it is null until iterator() is first called.
   */
  private ListNode<T> cursor;

  /** A pool for removed nodes. */
  private final NodePool<T> pool;

  /** The size of the queue. */
  private int size;

  /**
   * Instantiates a new node queue.
   * 
   * @param pool The pool.
   */
  public NodeQueue(NodePool<T> pool) {
    this.pool = pool;
    size = 0;
    // The sentinel is never freed or removed, so tail never becomes null.
    sentinel = new ListNode<T>();
    tail = sentinel;
  }

  /**
   * Removes all the elements in the queue. Moves all the ListNodes to the pool.
   */
  public final void clear() {
    ListNode<T> freeMe = sentinel;
    while (freeMe.next != null) {
      // remove and free all the nodes
      freeMe = freeMe.next;
      freeMe.value = null;
      freeMe.previous = null;
      // Nodes are freed to the pool with next still set.
      pool.free(freeMe);
    }
    sentinel.next = null;
    tail = sentinel;
    size = 0;
  }

  /**
   * Gets the size of the queue.
   * 
   * @return The size.
   */
  public final int size() {
    return size;
  }

  @Override
  public final boolean hasNext() {
    return cursor.next != null;
  }

  /**
   * Adds an element at the end of the queue.
   * 
   * @param value The value to add.
   */
  public final void add(T value) {
    // Pooled nodes are reused, so every field is reset.
    ListNode<T> node = (ListNode<T>) pool.obtain();
    node.value = value;
    // The index records the size at insertion time and is not updated after removals.
    node.index = size;
    node.next = null;
    tail.next = node;
    node.previous = tail;
    tail = node;
    ++size;
  }

  /**
   * Removes the last value in the queue.
   * 
   * @return The removed value.
   */
  public final T removeLast() {
    // An empty queue returns null and keeps its sentinel.
    if (tail == sentinel) return null;
    T value = tail.value;
    ListNode<T> node = tail;
    ListNode<T> previous = tail.previous;
    ListNode<T> next = tail.next;

    // check if we are just removing the first of a list that contains only one
    // element
    if (node == sentinel.next && tail.next == null) {
      // the list will be empty after the removal of the last we must reset
      // the tail
      tail = sentinel;
    }
    if (previous != null) {
      if (node == tail) {
        tail = previous;
      }
      previous.next = next;
    }
    if (next != null) {
      next.previous = previous;
    }
    node.value = null;
    node.previous = null;
    node.next = null;
    pool.free(node);
    --size;
    return value;
  }

  @Override
  public final Iterator<T> iterator() {
    cursor = sentinel;
    return this;
  }

  @Override
  public final T next() {
    cursor = cursor.next;
    return cursor.value;
  }

  @Override
  public final void remove() {
  }

  public final T peek() {
    // This returns null when the queue is empty.
    return tail.value;
  }
}
