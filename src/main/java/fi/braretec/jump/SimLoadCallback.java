/*
 * Listener for star-map load events. It switches the current screen and input to the HUD on every
 * event, posts startGame on Done, and submits a GameRestartTask when built for a restore.
 */
package fi.braretec.jump;

import com.badlogic.gdx.Gdx;

import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.map.StarMapLoadSimEventListener;

final class SimLoadCallback implements StarMapLoadSimEventListener {
	final GameState game;
	final boolean restore;

	SimLoadCallback(GameState game, boolean restore) {
		this.game = game;
		this.restore = restore;
	}

	@Override
	public final void onLoadSimEvents(StarMap.StarMapLoadSimEvents event) {
		game.currentScreen = game.hudScreen;
		game.input = game.screen = game.currentScreen;
		if (event == StarMap.StarMapLoadSimEvents.Done) {
			// startGame is posted as a Runnable rather than run here.
			Gdx.app.postRunnable(new SimDoneRunnable(this));
		}
		// This check does not depend on Done, so each event received by a restoring callback
		// submits its own task.
		if (restore) {
			game.scheduler.submit(new GameRestartTask(game));
		}
	}
}
