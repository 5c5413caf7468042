/*
 * Drives the emitter made by spawnEmitter. finalAlpha accumulates delta as a burst timer, layer
 * counts bursts, and frameCount gives each burst's size, rising by one after each burst because of
 * the post-increment. The sprite drifts by depth and lifetime and dies once elapsed passes 0.5.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class SpawnerUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      sprite.finalAlpha += delta;
      // emits up to five growing spark bursts, one every 0.1 seconds
      if(sprite.finalAlpha > 0.1F && sprite.layer < 5) {
         sprite.finalAlpha = 0.0F;
         int sparkCount = sprite.frameCount++;
         ++sprite.layer;
         EffectManager.spawnSparks(EffectManager.instance, sprite.posX, sprite.posY, sparkCount, false);
      }

      sprite.posX += sprite.depth * delta;
      sprite.posY += sprite.lifetime * delta;
      if(sprite.elapsed > 0.5F) {
         sprite.alive = false;
      }

   }
}
