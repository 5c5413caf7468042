package fi.braretec.jump;

import java.util.concurrent.Callable;

import fi.braretec.framework.persistence.SaveGame;

/**
 * Reschedules itself while the screen is paused. Otherwise the jump has ended: the HUD takes input
 * again (the arrival locked it), atEnd is cleared, "game" is saved and the temporary save deleted.
 */
final class GameRestartTask implements Callable {
	final GameState state;

	GameRestartTask(GameState state) {
		this.state = state;
	}

	@Override
	public final Object call() {
		if (state.screen.isTransitioning()) {
			// try again later
			state.scheduler.submit(this);
		}
		else {
			state.hudScreen.setInputEnabled(true);
			JumpGame.saveGame.getGame().atEnd = 0;
			
			// Saves before deleting game_tmp, so a save is always on disk at each step.
			state.saveGame("game");
			SaveGame.delete("game_tmp");
		}
		return null;
	}
}
