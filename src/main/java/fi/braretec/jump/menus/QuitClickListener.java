/*
 * Handles the quit button: on click it plays the button sound first, then calls
 * Game.getInstance().quit().
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameSounds$GameSound;

final class QuitClickListener implements ClickListener {
   final MainMenuScreen2 menu;

   QuitClickListener(MainMenuScreen2 menu) {
      this.menu = menu;
   }

   @Override
   public final void clicked() {
      GameSounds$GameSound.Button.play();
      Game.getInstance().quit();
   }
}
