/*
 * Click handler that closes the current screen through onBack and then plays the Close sound, with
 * no guards.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class CloseClick implements ClickListener {
	final JumpScreen screen;

	CloseClick(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void clicked() {
		// Closing happens before the sound is started.
		screen.onBack();
		GameSounds$GameSound.Close.play();
	}
}
