/*
 * In onAdded, finishes the sprite's animator, if it has one, and then drops the reference;
 * onRemoved does nothing.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteListener;

final class AnimationStopHandler implements SpriteListener {
   public final void onRemoved(Sprite sprite) {
   }

   public final void onAdded(Sprite sprite) {
      if (sprite.animator != null) {
         sprite.animator.finish();
         sprite.animator = null;
      }

   }
}
