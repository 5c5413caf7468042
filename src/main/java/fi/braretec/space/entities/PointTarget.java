/*
 * A steering target: reset is called when it becomes the current waypoint, and getPosition gives
 * the point to steer to.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

public interface PointTarget {
  public void reset();

  public Vector2 getPosition();
}
