/*
 * Click handler for the placement HUD's rotate icon. It enables the active ship's mover and tells
 * it to stop at the placement target's game-space point. If the mover is a WaypointSteering, it
 * then clears its queued waypoints. Finally it refreshes the escorts and hides the placement HUD.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.WaypointSteering;

final class RotateShipClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final ShipPlacementHud placement;
	final JumpHud3 hud;
	
	RotateShipClickListener(ShipPlacementHud placement, JumpHud3 hud) {
		this.placement = placement;
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		ShipSteering mover = GameState.getActiveShip().getShipMover();

		mover.enable();
		mover.stopAt(placement.targetX, placement.targetY);
		if (mover instanceof WaypointSteering) {
			((WaypointSteering) mover).clearWaypoints();
		}
		JumpAI.refreshEscorts();
		placement.hide();
	}

}
