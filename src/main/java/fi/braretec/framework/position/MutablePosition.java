/*
 * Stores a settable point and ignores targets; getPoint returns the stored vector itself whatever
 * the offset, so changing that vector moves the position.
 */
package fi.braretec.framework.position;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.entity.Entity;

public final class MutablePosition implements Positioned {
   private final Vector2 point=new Vector2();
   @Override
   public final float getX() {
      return point.x;
   }
   @Override
   public final float getY() {
      return point.y;
   }
   @Override
   public final void setTarget(Entity entity) {}
   @Override
   public void setPosition(float x, float y) {
      point.x=x;
      point.y=y;
   }
   @Override
   public Vector2 getPoint(float offset) {
      return point;
   }
}
