/*
 * A click hands the back action to the formation screen's onBack, then plays the button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class FormationCloseListener implements ClickListener
{
  final FormationScreen fs;

  FormationCloseListener(FormationScreen s) {
    this.fs = s;
  }

  @Override
  public final void clicked() {
    this.fs.onBack();
    GameSounds$GameSound.Button.play();
  }
}
