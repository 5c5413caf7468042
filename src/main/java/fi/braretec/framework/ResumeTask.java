/*
 * Refreshes analytics on the executor after Game.pause, when due.
 */
package fi.braretec.framework;

final class ResumeTask implements Runnable {
	final Game game;
	ResumeTask(Game game) {
		this.game = game;
	}
	
	@Override
	public final void run() {
		game.analytics.refreshIfDue();
	}
}
