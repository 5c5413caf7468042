/*
 * Click handler that draws a new random seed for the episode screen, then calls selectDifficulty
 * again with the current difficulty entry.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.ClickListener;

final class SeedRandomizeListener implements ClickListener {
	final EpisodeSelectScreen menu;

	@Override
	public final void clicked() {
		this.menu.seed = Game.random.nextLong();
		this.menu.selectDifficulty(this.menu.selectedDifficulty);
	}

	SeedRandomizeListener(final EpisodeSelectScreen menu) {
		this.menu = menu;
	}
}
