/*
 * Asks the upgrade screen to select the ship one index before the current one, read from
 * getSlotCounts, then plays the button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class UpgradePrevShipClickListener implements ClickListener {
	final UpgradeScreen screen;

	UpgradePrevShipClickListener(final UpgradeScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void clicked() {
		this.screen.selectShip(this.screen.getSlotCounts().index - 1);
		GameSounds$GameSound.Button.play();
	}
}
