/*
 * Click handler that toggles GameState.gameSpeed: 2 becomes 1, and any other value, not only 1,
 * becomes 2. It then refreshes the speed button to match.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;

final class SpeedToggleListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	SpeedToggleListener(JumpHud3 hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		if (GameState.gameSpeed == 2) {
			GameState.gameSpeed = 1;

		} else {
			GameState.gameSpeed = 2;
		}
		hud.updateSpeedButton();
	}
}
