/*
 * Confirm button for the language screen: sets the dialog's confirmed flag, clears its open flag
 * and plays the button sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameSounds$GameSound;

final class LanguageBackListener implements ClickListener {
	final LanguageScreen languageScreen;

	LanguageBackListener(LanguageScreen languageScreen) {
		this.languageScreen = languageScreen;
	}

	@Override
	public void clicked() {
		languageScreen.confirmed = true;
		languageScreen.open = false;
		GameSounds$GameSound.Button.play();
	}
}
