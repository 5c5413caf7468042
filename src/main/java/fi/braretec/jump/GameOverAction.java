package fi.braretec.jump;

import fi.braretec.utils.DelayedTask;

/**
 * Runs when the game-over note starts: once the note has shown (3 s), the run ends as the quit
 * question's yes ends it (checkGameEnd: the lost run is finished and the result screen follows).
 */
final class GameOverAction implements Action {
	final GameState game;

	GameOverAction(GameState game) {
		this.game = game;
	}

	@Override
	public final void execute() {
		// The 3.0F delay is in seconds; the game end runs from the delayed-task queue, not at
		// once.
		game.addDelayedAction(new DelayedTask() {
			@Override
			public void execute() {
				game.checkGameEnd();
			}
		}, 3.0F);
	}
}
