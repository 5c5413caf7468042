/*
 * Click handler for the pause button. It calls JumpHud3.togglePause, which also updates the pause
 * and speed buttons, then plays the Button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class PauseClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	PauseClickListener(JumpHud3 hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		hud.togglePause();
		GameSounds$GameSound.Button.play();
	}

}
