/*
 * On click, opens a new SettingsScreen over the main menu, pushed with empty text and code -1,
 * then plays the button sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameSounds$GameSound;

final class OptionsClickListener implements ClickListener {
   final MainMenuScreen2 menu;

   OptionsClickListener(MainMenuScreen2 menu) {
      this.menu = menu;
   }

   @Override
   public final void clicked() {
      SettingsScreen settingsScreen = new SettingsScreen();
      this.menu.pushScreen("", -1, settingsScreen);
      GameSounds$GameSound.Button.play();
   }
}
