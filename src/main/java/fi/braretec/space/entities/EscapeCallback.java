/*
 * Action queued with the escape note; when run, it focuses the map controller on the position
 * recorded when the ship jumped.
 */
package fi.braretec.space.entities;

import fi.braretec.jump.Action;
import fi.braretec.jump.GameState;

final class EscapeCallback implements Action {
	final EscapeAi outer;
	final float x;

	final float y;

	EscapeCallback(EscapeAi outer, float x, float y) {
		this.outer = outer;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void execute() {
		GameState.instance.mapController.focus(x, y, 1.0f);
	}

}
