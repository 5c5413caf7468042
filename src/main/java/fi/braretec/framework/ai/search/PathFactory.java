/*
 * Creates a Path with no arguments, used by the finder instead of ArrayPath.
 */
package fi.braretec.framework.ai.search;

public interface PathFactory<T> {

	Path<T> createPath();

}
