/*
 * A click toggles the pause state through the desktop HUD, then plays the button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class DesktopHudCloseListener implements ClickListener
{
  final DesktopHud hud;

  DesktopHudCloseListener(DesktopHud instance) {
    this.hud = instance;
  }

  @Override
  public final void clicked() {
    this.hud.togglePause();
    GameSounds$GameSound.Button.play();
  }
}
