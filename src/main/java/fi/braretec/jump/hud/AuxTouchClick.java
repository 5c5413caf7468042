package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

/**
 * Touch layout's aux button, shown on the current sector while a scrapper is available: it uses
 * the scrapper of the player ship or of a fleet ship.
 */
final class AuxTouchClick implements ClickListener {
	final JumpScreen screen;

	AuxTouchClick(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void clicked() {
		// The scrapper runs first, and the button sound then plays on every click.
		JumpScreen.useScrapper(screen);
		GameSounds$GameSound.Button.play();
	}
}
