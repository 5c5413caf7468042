/*
 * Click handler that marks the map open in GameState and plays the map button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;

/**
 * ClickListener for the map button.
 */
final class MapButtonListener implements ClickListener {
	final DesktopHud hud;

	MapButtonListener(DesktopHud hud) {
		this.hud = hud;
	}
	
	@Override
	public final void clicked() {
		GameState.setMapOpen(true);
		GameSounds$GameSound.MapButton.play();
	}
}
