/*
 * Exit button for the sector result screen: while an auto-exit prompt is pending it shows that
 * popup and marks the exit as waiting on its answer; otherwise it calls disposeChild.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class ExitClickListener implements ClickListener {
	final SectorResultScreen screen;

	ExitClickListener(SectorResultScreen sectorResultScreen) {
		screen = sectorResultScreen;
	}

	@Override
	public void clicked() {
		if (screen.autoExitPending) {
			screen.showExitPopup();
			screen.exitPending = true;
		} else {
			screen.disposeChild();
		}
	}
}
