/*
 * Pins the sprite to velocity plus the offsets in initialAlpha and finalAlpha. While paused is
 * false, alpha eases toward 1 at rate 10; above 0.8, paused is set, and RGB then eases toward a
 * dark blue as alpha decays. The kill check runs before the fade step, so the sprite dies one
 * update after alpha falls under 0.1.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class FadeParticleUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.posX = sprite.velocity.x + sprite.initialAlpha;
      sprite.posY = sprite.velocity.y + sprite.finalAlpha;
      if(sprite.tint.a < 0.1F && sprite.paused) {
         sprite.alive = false;
      }

      if(sprite.paused) {
         float rate = 1.5F * delta;
         sprite.tint.r += (0.005F - sprite.tint.r) * rate;
         sprite.tint.g += (0.005F - sprite.tint.g) * rate;
         sprite.tint.b += (0.5F - sprite.tint.b) * rate;
         sprite.tint.a += (0.0F - sprite.tint.a) * rate;
      } else {
         sprite.tint.a += (1.0F - sprite.tint.a) * delta * 10.0F;
         if(sprite.tint.a > 0.8F) {
            sprite.paused = true;
         }
      }
   }
}
