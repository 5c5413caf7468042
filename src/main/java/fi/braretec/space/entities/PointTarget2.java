/*
 * A fixed point target. Its position is set once in the constructor and reset does nothing, so the
 * target never moves.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

final class PointTarget2 implements PointTarget {
    private Vector2 position;

    public PointTarget2(float x, float y) {
        this.position = new Vector2(x, y);
    }

    @Override
    public final void reset() {

    }

    @Override
    public final Vector2 getPosition() {
        return position;
    }
}
