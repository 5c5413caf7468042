package fi.braretec.jump.hud;

import fi.braretec.jump.Action;
import fi.braretec.jump.GameSounds$GameSound;

/**
 * Deferred close that is skipped if the screen was entered again after creation.
 */
final class StaleCloseListener implements Action {
	final JumpScreen screen;
	private final int screenStamp;

	StaleCloseListener(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
		// Captures the entry count now so perform can detect a later re-entry.
		this.screenStamp = screen.enterCount;
	}

	@Override
	public final void execute() {
		// Only close if the screen has not been re-entered since this was created
		if (screenStamp == screen.enterCount) {
			screen.onBack();
			GameSounds$GameSound.Close.play();
		}
	}
}
