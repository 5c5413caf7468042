/*
 * Click handler for the map button, which JumpHud3 builds from the "jump" bone. It opens the map
 * through GameState and plays the MapButton sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;

final class MapClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	MapClickListener(JumpHud3 hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		GameState.setMapOpen(true);
		GameSounds$GameSound.MapButton.play();
	}

}
