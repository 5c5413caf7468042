package fi.braretec.jump;

/**
 * Calls startGame on the game that the callback holds.
 */
final class SimDoneRunnable implements Runnable {
	final SimLoadCallback parent;

	SimDoneRunnable(SimLoadCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.game.startGame();
	}
}
