/*
 * Click handler that flips endless mode, reselects the current difficulty entry, and makes the
 * endless button hold at its end while endless is on.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class ToggleListener implements ClickListener {
	final EpisodeSelectScreen menu;

	@Override
	public final void clicked() {
		this.menu.endless = !this.menu.endless;
		this.menu.selectDifficulty(this.menu.selectedDifficulty);
		this.menu.endlessButton.setHoldAtEnd(this.menu.endless);
	}

	ToggleListener(final EpisodeSelectScreen menu) {
		this.menu = menu;
	}
}
