/*
 * An iterable sequence of nodes that also reports whether the goal was reached.
 */
package fi.braretec.framework.ai.search;

public interface Path<T> extends Iterable<T> {

	boolean isFound();

}
