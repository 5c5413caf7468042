/*
 * Deferred exit from the pause menu: action 879 cancels any active event, switches to the main
 * state and resets entities; any other action asks the game state to check for game end.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;

final class QuitRunnable implements Runnable {
	final HudMenu hud;
	final int action;

	QuitRunnable(HudMenu hud, int action) {
		this.hud = hud;
		this.action = action;
	}

	@Override
	public final void run() {
		if (this.action == 879) {
			GameState state = GameState.instance;
			if (state.activeEvent != null) {
				state.activeEvent.cancel();
			}
			// The state change happens before the entity reset.
			Game.getInstance().changeState("main");
			state.entityManager.reset();
			return;
		}
		GameState.instance.checkGameEnd();
	}
}
