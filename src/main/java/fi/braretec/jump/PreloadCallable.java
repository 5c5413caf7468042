/*
 * Callable that runs the game's star-map preload and returns null, because there is no result.
 */
package fi.braretec.jump;

import java.util.concurrent.Callable;

final class PreloadCallable implements Callable {
	final GameState game;

	PreloadCallable(GameState game) {
		this.game = game;
	}

	@Override
	public final Object call() {
		game.starMap.preload();
		return null;
	}
}
