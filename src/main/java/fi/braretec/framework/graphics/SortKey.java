/*
 * Sorts by descending order value: with orders 5 and 1, 5 comes first.
 */
package fi.braretec.framework.graphics;

final class SortKey implements Comparable {
	private int order;

	@Override
	public final int compareTo(Object o) {
		SortKey s = (SortKey)o;
		return (s.order > order ? 1: (s.order < order ? -1: 0));
	}
}
