/*
 * Lowers alpha by 1 per second and kills the sprite once alpha is below zero. Until then it eases
 * velocity (depth, lifetime) toward zero and moves by it, grows both scales by 3 per second, and
 * pulls RGB toward white at rate 1.5. From alpha 1, the sprite lasts about one second.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class FadeOutUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.tint.a -= delta;
      if(sprite.tint.a < 0.0F) {
         sprite.tint.a = 0.0F;
         sprite.alive = false;
      } else {
         sprite.depth += (0.0F - sprite.depth) * delta;
         sprite.lifetime += (0.0F - sprite.lifetime) * delta;
         sprite.posX += sprite.depth * delta;
         sprite.posY += sprite.lifetime * delta;
         sprite.scaleY += delta * 3.0F;
         sprite.scaleX += delta * 3.0F;
         sprite.tint.r += (1.0F - sprite.tint.r) * delta * 1.5F;
         sprite.tint.g += (1.0F - sprite.tint.g) * delta * 1.5F;
         sprite.tint.b += (1.0F - sprite.tint.b) * delta * 1.5F;
      }

   }
}
