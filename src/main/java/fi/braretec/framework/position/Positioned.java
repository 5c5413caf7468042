/*
 * Something with a settable x,y position, an Entity target, and a point read as a Vector2 for a
 * given offset.
 */
package fi.braretec.framework.position;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.entity.Entity;

public interface Positioned {
/** @return the x */
public float getX();
/** @return the y */
public float getY();
public void setTarget(Entity entity);
public void setPosition(float x, float y);
public Vector2 getPoint(float offset);
}
