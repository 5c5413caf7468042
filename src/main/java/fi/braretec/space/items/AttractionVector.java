/*
 * Holds a point that other code reads as a position. While moving is set, each getPoint call pulls
 * the point toward the origin by the fraction dt of its current offset, so it eases in instead of
 * moving at a fixed speed.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.position.Positioned;

final class AttractionVector implements Positioned {
    private boolean moving;
    private final Vector2 position = new Vector2();

    AttractionVector(byte b) {
        this();
    }

    AttractionVector() {
    }

    @Override
    public final float getX() {
        return this.position.x;
    }

    @Override
    public final float getY() {
        return this.position.y;
    }

    @Override
    public final void setTarget(Entity target) {
    }

    @Override
    public final void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
    }

    @Override
    public final Vector2 getPoint(float dt) {
        // With dt 0.1 and x at 100, x becomes 90 on one call and 81 on the next. A dt of 1 lands
        // exactly on the origin, and a larger dt overshoots past it.
        if (this.moving) {
            this.position.x += (0f - this.position.x) * dt;
            this.position.y += (0f - this.position.y) * dt;
        }
        return this.position;
    }

    public final void setMoving(boolean value) {
        this.moving = value;
    }
}
