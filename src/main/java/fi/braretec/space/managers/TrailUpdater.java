/*
 * Position advances by the unchanged depth and lifetime, and both scales grow by 1 per second.
 * Until elapsed passes 0.3, alpha rises at rate 3 while RGB heads to 0.85 at 3.5. After that, RGB
 * eases toward (0.25, 0.25, 0.05) and alpha toward 0 at 3.5. The sprite dies once it is paused
 * with alpha under 0.05, a check made before the fade step.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class TrailUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.posX += sprite.depth * delta;
      sprite.posY += sprite.lifetime * delta;
      sprite.scaleY = sprite.scaleX += delta;
      if(sprite.tint.a < 0.05F && sprite.paused) {
         sprite.alive = false;
      }

      float rate;
      if(sprite.paused) {
         rate = delta * 3.5F;
         sprite.tint.r += (0.25F - sprite.tint.r) * rate;
         sprite.tint.g += (0.25F - sprite.tint.g) * rate;
         sprite.tint.b += (0.05F - sprite.tint.b) * rate;
         sprite.tint.a += (0.0F - sprite.tint.a) * rate;
      } else {
         rate = delta * 3.5F;
         sprite.tint.a += (1.0F - sprite.tint.a) * delta * 3.0F;
         sprite.tint.r += (0.85F - sprite.tint.r) * rate;
         sprite.tint.g += (0.85F - sprite.tint.g) * rate;
         sprite.tint.b += (0.85F - sprite.tint.b) * rate;
         if(sprite.elapsed > 0.3F) {
            sprite.paused = true;
         }
      }

   }
}
