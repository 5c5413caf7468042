/*
 * Click handler that sets the game speed to 1 and refreshes JumpHud3's speed button, which
 * releases its held end frame.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;

final class Speed1xClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	Speed1xClickListener(JumpHud3 hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		GameState.gameSpeed = 1;
		hud.updateSpeedButton();
	}

}
