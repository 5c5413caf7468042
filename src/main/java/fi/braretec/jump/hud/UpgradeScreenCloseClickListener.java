/*
 * Clicking only raises the screen's refreshPending flag and plays the close sound; nothing else on
 * the screen is changed in this call.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class UpgradeScreenCloseClickListener implements ClickListener {
	final UpgradeScreen screen;

	UpgradeScreenCloseClickListener(final UpgradeScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void clicked() {
		this.screen.refreshPending = true;
		GameSounds$GameSound.Close.play();
	}
}
