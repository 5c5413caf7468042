/*
 * Click handler that toggles the HUD's ship panel and plays the Button sound on every click, with
 * no guards.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class ExitButtonClick implements ClickListener {
	final JumpScreen screen;

	ExitButtonClick(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void clicked() {
		screen.hud.toggleShipPanel();
		GameSounds$GameSound.Button.play();
	}
}
