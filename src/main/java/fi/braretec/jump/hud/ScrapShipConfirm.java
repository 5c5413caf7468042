/*
 * Handles the confirmation popup's result: on an OK result for id 9863 it starts travel on the
 * route, clears it and closes the screen.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.GameState;

final class ScrapShipConfirm implements TransitionCallback {
	final ScrapShipClick owner;

	ScrapShipConfirm(ScrapShipClick owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(boolean ok, int id) {
		if (ok && id == 9863) {
			GameState.instance.startTravelRoute(owner.screen.route);
			// Clearing route makes a later ScrapShipClick do nothing until a new route is set.
			owner.screen.route = null;
			owner.screen.onBack();
		}
	}
}
