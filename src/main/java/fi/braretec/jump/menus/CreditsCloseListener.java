/*
 * Close handler for the credits dialog that marks it confirmed, closes it and plays the button
 * sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class CreditsCloseListener implements ClickListener {
	final CreditsScreen screen;

	@Override
	public final void clicked() {
		this.screen.setConfirmed(true);
		this.screen.setOpen(false);
		GameSounds$GameSound.Button.play();
	}

	CreditsCloseListener(final CreditsScreen screen) {
		this.screen = screen;
	}
}
