/*
 * Lowers alpha by 3 per second, so an opaque sprite fades in about a third of a second; once alpha
 * drops below zero, it is clamped to zero and the sprite is marked not alive.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class AlphaFadeUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.tint.a -= 3.0F * delta;
      if(sprite.tint.a < 0.0F) {
         sprite.tint.a = 0.0F;
         sprite.alive = false;
      }

   }
}
