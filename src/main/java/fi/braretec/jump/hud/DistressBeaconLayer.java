/*
 * Attachment that draws the distressBeacon animation at the position it is given, always passing 0
 * as the first draw argument. Its update is empty, so the layer keeps no time of its own.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Attachment;

final class DistressBeaconLayer
  implements Attachment
{
  final JumpScreen screen;
  private FrameAnimation beaconAnimation;

  DistressBeaconLayer(JumpScreen prScreen)
  {
    this.screen = prScreen;
    this.beaconAnimation = Game.audio.getAnimation("distressBeacon", false);
  }

  @Override
  public final void update(float prTimeStep)
  {
  }

  @Override
  public final void draw(SpriteBatch prBatch, float prX, float prY)
  {
    this.beaconAnimation.draw(0.0F, prX, prY, prBatch);
  }
}
