/*
 * Click handler for the main menu's options button. It pushes a new SettingsScreen with an empty
 * title and -1, then plays the button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.menus.SettingsScreen;

final class OpenOptionsListener implements ClickListener {
	final MainMenuHud menu;

	OpenOptionsListener(MainMenuHud menu) {
		this.menu = menu;
	}
	
	@Override
	public final void clicked() {
		SettingsScreen settingsMenu = new SettingsScreen();
		this.menu.pushScreen("", -1, settingsMenu);
		GameSounds$GameSound.Button.play();
	}
}
