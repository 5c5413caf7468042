/*
 * Action that focuses the map controller on the origin, reaching it through the parent action's
 * game.
 */
package fi.braretec.jump;

final class CameraResetAction implements Action {
	final SwitchStationAction parent;

	CameraResetAction(SwitchStationAction parent) {
		this.parent = parent;
	}

	@Override
	public final void execute() {
		parent.game.mapController.focus(0.0F, 0.0F, 1.0F);
	}
}
