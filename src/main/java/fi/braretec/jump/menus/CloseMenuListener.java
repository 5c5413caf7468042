/*
 * Click handler that makes the episode select screen go back through onBack, then plays the close
 * sound, in that order.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class CloseMenuListener implements ClickListener {
	final EpisodeSelectScreen menu;

	@Override
	public final void clicked() {
		this.menu.onBack();
		GameSounds$GameSound closeSound = GameSounds$GameSound.Close;
		closeSound.play();
	}

	CloseMenuListener(final EpisodeSelectScreen menu) {
		this.menu = menu;
	}
}
