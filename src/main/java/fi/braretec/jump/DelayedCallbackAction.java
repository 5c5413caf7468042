/*
 * Action that schedules a CallbackAction on the game, to run after a delay of 5.0.
 */
package fi.braretec.jump;

final class DelayedCallbackAction implements Action {
	final GameState game;

	DelayedCallbackAction(GameState game) {
		this.game = game;
	}

	@Override
	public final void execute() {
		game.addDelayedAction(new CallbackAction(this), 5.0F);
	}
}
