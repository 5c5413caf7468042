/*
 * Click handler that sends each click to its screen's onBack handling.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class ExitClickListener implements ClickListener
{
  final JumpScreen screen;

  ExitClickListener(JumpScreen prScreen) {
    this.screen = prScreen;
  }

  @Override
  public final void clicked() {
    this.screen.onBack();
  }
}
