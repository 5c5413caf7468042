package fi.braretec.jump;

import fi.braretec.framework.Game;
import fi.braretec.jump.map.RandomMapStuff;

/**
 * Loads the enemy ship profiles in the background of the running game, one profile per frame,
 * so the first map does not have to build them all at once.
 */
final class Preloader implements Runnable {

	static void start() {
		// Each start posts a single Preloader, and each run loads at most one profile.
		Game.getInstance().postRunnable(new Preloader());
	}

	@Override
	public final void run() {
		// Does nothing once every profile is loaded.
		RandomMapStuff.loadFirstPendingCandidate();
	}
}
