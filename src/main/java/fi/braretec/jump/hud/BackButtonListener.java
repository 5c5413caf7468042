/*
 * Click handler for its JumpScreen: each click toggles the HUD map panel, then plays the button
 * sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameSounds$GameSound;

final class BackButtonListener
  implements ClickListener
{
  final JumpScreen screen;

  BackButtonListener(JumpScreen prScreen)
  {
    this.screen = prScreen;
  }

  @Override
  public final void clicked() {
    this.screen.hud.toggleMapPanel();
    // The sound plays after the toggle, whether the panel opened or closed.
    GameSounds$GameSound.Button.play();
  }
}
