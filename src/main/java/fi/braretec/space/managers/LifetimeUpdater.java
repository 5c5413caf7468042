/*
 * Marks the sprite dead once its elapsed value exceeds finalAlpha, which serves as a lifetime
 * limit; nothing else changes.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class LifetimeUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      if (sprite.elapsed > sprite.finalAlpha) {
         sprite.alive = false;
      }

   }
}
