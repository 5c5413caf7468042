package fi.braretec.utils;

/**
 * A doubly linked node, reused through a pool.
 */
public final class ListNode<T> {

  /** A reference to the next node in the list. */
  public ListNode<T> next;

  /** A reference to the previous node in the list. */
  public ListNode<T> previous;

  /** The value of this ListNode. */
  public T value;

  /** A value showing the position of the node in a queue. */
  public int index;
}
