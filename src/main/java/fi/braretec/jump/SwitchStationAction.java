/*
 * Delayed task with two paths. It either launches the player ship, or moves a parked player ship
 * back to the origin. Each path shows a localized note whose follow-up action moves the map focus.
 */
package fi.braretec.jump;

import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.utils.DelayedTask;

final class SwitchStationAction implements DelayedTask {
	final GameState game;
	final boolean toStation;
	final ScriptedShip ship;

	SwitchStationAction(GameState game, boolean toStation, ScriptedShip ship) {
		this.game = game;
		this.toStation = toStation;
		this.ship = ship;
	}

	@Override
	public final void execute() {
		if (toStation) {
			game.playerShip.launch(true);
			GameState.showLocalizedNote("switchstation", new StationCameraFocus(this));
		} else if (game.playerShip.isParked()) {
			game.playerShip.moveTo(0.0F, 0.0F);
			GameState.showLocalizedNote("switchship", new CameraResetAction(this));
		}
	}
}
