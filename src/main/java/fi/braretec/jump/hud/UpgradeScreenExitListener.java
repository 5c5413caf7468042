/*
 * A click calls the screen's upgradeSelected and nothing else; no sound is played here.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class UpgradeScreenExitListener implements ClickListener {
	final UpgradeScreen screen;

	UpgradeScreenExitListener(final UpgradeScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void clicked() {
		this.screen.upgradeSelected();
	}
}
