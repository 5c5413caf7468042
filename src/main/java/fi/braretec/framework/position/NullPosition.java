/*
 * One shared INSTANCE returns literal zeros from getX and getY. getPoint ignores its offset and
 * returns one internal vector that every user of INSTANCE shares, so callers must not modify it or
 * it will disagree with getX and getY.
 */
package fi.braretec.framework.position;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.entity.Entity;

/** Shared position fixed at the origin; all setters are ignored. */
public final class NullPosition implements Positioned {
   public static final NullPosition INSTANCE=new NullPosition();
   private final Vector2 point=new Vector2();
   @Override
   public final float getX() {
      return 0.0f;
   }
   @Override
   public final float getY() {
      return 0.0f;
   }
   @Override
   public final void setTarget(Entity entity) {}

   @Override
   public void setPosition(float x, float y) {
}

   @Override
   public Vector2 getPoint(float offset) {
      return this.point;
   }
}
