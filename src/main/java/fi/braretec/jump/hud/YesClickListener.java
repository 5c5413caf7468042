/*
 * Continue handler for DiscussionDialog: it advances the discussion to its next step and plays the
 * button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class YesClickListener implements ClickListener {
	final DiscussionDialog dialog;

	YesClickListener (final DiscussionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void clicked () {
		this.dialog.discussion.advance();
		GameSounds$GameSound.Button.play();
	}
}
