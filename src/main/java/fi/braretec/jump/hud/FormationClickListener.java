/*
 * Click handler for the formation button. It sets the formation-open flag in GameState, then plays
 * the shared Button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;

final class FormationClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	FormationClickListener(JumpHud3 hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		GameState.setFormationOpen(true);
		GameSounds$GameSound.Button.play();
	}

}
