/*
 * Skip handler for DiscussionDialog: clearing the discussion makes the dialog's next update set
 * open to false, and then a button sound plays.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class NoClickListener implements ClickListener {
	final DiscussionDialog dialog;

	NoClickListener (final DiscussionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void clicked () {
		this.dialog.discussion.clear();
		GameSounds$GameSound.Button.play();
	}
}
