/*
 * In onAdded, when the sprite has an animator and a pool, the animator is reset and freed into
 * that pool; both fields on the sprite are then cleared, whether or not a pool was set.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteListener;

final class AnimationReleaseHandler implements SpriteListener {
   public final void onRemoved(Sprite sprite) {
   }

   public final void onAdded(Sprite sprite) {
      if (sprite.animator != null) {
         if (sprite.pool != null) {
            sprite.animator.reset();
            sprite.pool.free(sprite.animator);
         }

         sprite.pool = null;
         sprite.animator = null;
      }

   }
}
