/*
 * Each time finalAlpha has built up more than 0.07 of delta, spawns ten sparks at the sprite
 * through EffectManager.instance and resets the timer. fadeInTime and fadeOutTime accelerate depth
 * and lifetime, and the sprite dies once elapsed passes 0.5.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class PeriodicEmitterUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.finalAlpha += delta;
      if(sprite.finalAlpha > 0.07F) {
         sprite.finalAlpha = 0.0F;
         EffectManager.spawnSparks(EffectManager.instance, sprite.posX, sprite.posY, 10, false);
      }

      sprite.depth += sprite.fadeInTime * delta;
      sprite.lifetime += sprite.fadeOutTime * delta;
      sprite.posX += sprite.depth * delta;
      sprite.posY += sprite.lifetime * delta;
      if(sprite.elapsed > 0.5F) {
         sprite.alive = false;
      }

   }
}
