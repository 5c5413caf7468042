/*
 * Anything with a two-dimensional float position, read as X and Y.
 */
package fi.braretec.framework.ai.search;

public interface Positioned {

	float getX();

	float getY();
}
