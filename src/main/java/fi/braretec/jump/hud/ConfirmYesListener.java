/*
 * Handles a confirmation popup's yes button: reports true to the callback when one is set, then
 * plays the button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class ConfirmYesListener implements ClickListener
{
  final ConfirmPopup popup;
  final ConfirmCallback callback;

  ConfirmYesListener(ConfirmPopup popup, ConfirmCallback fl) {
    this.popup = popup;
    this.callback = fl;
  }

  @Override
  public final void clicked() {
    if (this.callback != null)
      this.callback.onResult(true);
    GameSounds$GameSound.Button.play();
  }
}
