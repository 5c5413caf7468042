/*
 * Click handler that asks the episode select screen to prepare the selected map, then plays the
 * button sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class ConfirmListener implements ClickListener {
	final EpisodeSelectScreen menu;

	@Override
	public final void clicked() {
		this.menu.prepareSelectedMap();
		GameSounds$GameSound.Button.play();
	}

	ConfirmListener(final EpisodeSelectScreen menu) {
		this.menu = menu;
	}
}
