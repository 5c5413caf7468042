/*
 * Action that focuses the map on the switching action's ship, at the ship's position when
 * executed.
 */
package fi.braretec.jump;

final class StationCameraFocus implements Action {
	final SwitchStationAction parent;

	StationCameraFocus(SwitchStationAction parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {
		parent.game.mapController.focus(parent.ship.getX(), parent.ship.getY(), 1.0F);
	}
}
