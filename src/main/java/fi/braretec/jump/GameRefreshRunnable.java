/*
 * Runnable that points the shared game's HUD at the current active ship.
 */
package fi.braretec.jump;

final class GameRefreshRunnable implements Runnable {
	@Override
	public final void run() {
		GameState.instance.hudScreen.setShip(GameState.getActiveShip());
	}
}
