/*
 * Holds generated animations under a countdown. update lowers timeLeft and advances every
 * animation, removing through the list any animation whose elapsed exceeds 3, during the same
 * iteration. draw renders the animations that remain. isExpired turns true once timeLeft goes
 * negative, regardless of whether any animations are left.
 */
package fi.braretec.space.managers;

import java.util.Iterator;

import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;

final class TimedAnimationGroup {
   private PooledList<Group> animations;
   private float timeLeft;

   public TimedAnimationGroup(PooledList<Group> animations, float timeLeft) {
      this.animations = animations;
      this.timeLeft = timeLeft;
   }

   public final void update(float delta) {
      this.timeLeft -= delta;
      Iterator items = this.animations.iterator();

      while(items.hasNext()) {
         Group animation = (Group)items.next();
         animation.update(delta);
         if(animation.getElapsed() > 3.0F) {
            this.animations.remove();
         }
      }

   }

   public final void draw(Renderer target) {
      Iterator items = this.animations.iterator();

      while(items.hasNext()) {
         Group animation = (Group)items.next();
         animation.renderTo(target);
      }

   }

   public final boolean isExpired() {
      return this.timeLeft < 0.0F;
   }
}
