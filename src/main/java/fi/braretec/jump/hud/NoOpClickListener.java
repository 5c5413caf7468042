/*
 * Click handler that ignores every click; it stores a screen but never uses it.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class NoOpClickListener implements ClickListener
{
  final JumpScreen screen;

  NoOpClickListener(JumpScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void clicked() {
  }
}
