/*
 * Marks the sprite dead once elapsed exceeds finalAlpha, but still moves it on that update. It
 * adds depth and lifetime per second to the position and winds frameTimer back by initialAlpha per
 * second.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class LifetimeMoveUpdater implements SpriteUpdater {
   public final void onUpdate(float delta, Sprite sprite) {
      if (sprite.elapsed > sprite.finalAlpha) {
         sprite.alive = false;
      }
      sprite.frameTimer -= sprite.initialAlpha * delta;
      sprite.posX += sprite.depth * delta;
      sprite.posY += sprite.lifetime * delta;
   }
}
