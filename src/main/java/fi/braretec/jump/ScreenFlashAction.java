/*
 * Action that, while GameState.enabled is set, focuses the current game state's map camera on the
 * stored point at zoom 1; otherwise it does nothing.
 */
package fi.braretec.jump;

final class ScreenFlashAction implements Action {
	final EventSummary owner;
	final float x;
	final float y;

	ScreenFlashAction(EventSummary owner, float x, float y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void execute() {
		if (GameState.enabled) {
			GameState.instance.mapController.focus(x, y, 1.0f);
		}
	}
}
