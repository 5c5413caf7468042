package fi.braretec.jump;

/**
 * Centres the camera on the escape ship's position at the moment execute() runs.
 */
final class CameraFollowAction implements Action {
	final GameState state;

	CameraFollowAction(GameState state) {
		this.state = state;
	}

	@Override
	public final void execute() {
		state.mapController.focus(state.escapeShip.getX(),
				state.escapeShip.getY(), 1.0f);
	}
}
