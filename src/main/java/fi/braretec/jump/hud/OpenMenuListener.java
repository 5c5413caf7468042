package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.menus.LanguageScreen;

/**
 * Opens the language screen as a dialog; the -1 argument is passed through to pushScreen.
 */
final class OpenMenuListener implements ClickListener {
	final HudMenu menu;

	OpenMenuListener(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void clicked() {
		LanguageScreen menuScreen = new LanguageScreen();
		this.menu.pushScreen("", -1, menuScreen);
		GameSounds$GameSound.Button.play();
	}
}
