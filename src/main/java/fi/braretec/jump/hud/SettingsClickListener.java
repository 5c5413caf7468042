/*
 * Click handler for the settings button. It pushes a new HudMenu screen onto the game with an
 * empty name and -1, then plays the Button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class SettingsClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	SettingsClickListener(JumpHud3 hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		HudMenu screen = new HudMenu();
		hud.game.pushScreen("", -1, screen);
		GameSounds$GameSound.Button.play();
	}
}
