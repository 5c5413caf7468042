/*
 * Moves by depth and lifetime, then grows that velocity by 1.05 times itself per second, so a
 * speed of 150 reaches about 250 after half a second. Until elapsed passes 0.5, alpha rises at
 * rate 3 and RGB moves toward 0.85 at rate 3.5. Afterwards RGB heads to (0.25, 0.25, 0.05) and
 * alpha heads to 0 at 4.5, and the sprite dies below 0.05 alpha.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class SparkUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.posX += sprite.depth * delta;
      sprite.posY += sprite.lifetime * delta;
      float accelX = sprite.depth * 1.05F;
      float accelY = sprite.lifetime * 1.05F;
      sprite.depth += accelX * delta;
      sprite.lifetime += accelY * delta;
      // scaleY is copied from scaleX, so any difference between them is lost on the first update;
      // both then grow by 1 per second.
      sprite.scaleY = sprite.scaleX += delta * 1.0F;
      if(sprite.tint.a < 0.05F && sprite.paused) {
         sprite.alive = false;
      }

      if(sprite.paused) {
         float fadeRate = 4.5F * delta;
         sprite.tint.r += (0.25F - sprite.tint.r) * fadeRate;
         sprite.tint.g += (0.25F - sprite.tint.g) * fadeRate;
         sprite.tint.b += (0.05F - sprite.tint.b) * fadeRate;
         sprite.tint.a += (0.0F - sprite.tint.a) * fadeRate;
      } else {
         float brightenRate = 3.5F * delta;
         sprite.tint.a += (1.0F - sprite.tint.a) * delta * 3.0F;
         sprite.tint.r += (0.85F - sprite.tint.r) * brightenRate;
         sprite.tint.g += (0.85F - sprite.tint.g) * brightenRate;
         sprite.tint.b += (0.85F - sprite.tint.b) * brightenRate;
         if(sprite.elapsed > 0.5F) {
            sprite.paused = true;
         }
      }

   }
}
