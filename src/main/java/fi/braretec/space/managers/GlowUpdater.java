/*
 * Moves by depth and lifetime per second and tints in two phases. Alpha eases toward 1 at rate 3
 * until elapsed passes 0.3; then RGB eases toward (0.1, 0.1, 0) at 2.5 and alpha toward 0 at 1.5.
 * The sprite dies once it is paused with alpha under 0.05.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class GlowUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.posX += sprite.depth * delta;
      sprite.posY += sprite.lifetime * delta;
      if(sprite.tint.a < 0.05F && sprite.paused) {
         sprite.alive = false;
      }

      if(sprite.paused) {
         sprite.tint.r += (0.1F - sprite.tint.r) * delta * 2.5F;
         sprite.tint.g += (0.1F - sprite.tint.g) * delta * 2.5F;
         sprite.tint.b += (0.0F - sprite.tint.b) * delta * 2.5F;
         sprite.tint.a += (0.0F - sprite.tint.a) * delta * 1.5F;
      } else {
         sprite.tint.a += (1.0F - sprite.tint.a) * delta * 3.0F;
         if(sprite.elapsed > 0.3F) {
            sprite.paused = true;
         }
      }

   }
}
