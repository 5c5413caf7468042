/*
 * Attachment whose update and draw both do nothing; it stores its screen but never reads it.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Attachment;

final class EmptyLayer
  implements Attachment
{
  final JumpScreen screen;

  EmptyLayer(JumpScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void update(float prTimeStep)
  {
  }

  @Override
  public final void draw(SpriteBatch prBatch, float prX, float prY)
  {
  }
}
