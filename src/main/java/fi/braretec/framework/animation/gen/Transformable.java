/*
 * BaseGen and CellBatch add these to position and rotation and multiply scales.
 */
package fi.braretec.framework.animation.gen;

public interface Transformable {
    void transform(float x, float y, float scaleX, float scaleY, float rotation);
}
