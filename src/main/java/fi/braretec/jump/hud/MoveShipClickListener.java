package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.WaypointSteering;

final class MoveShipClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final ShipPlacementHud placement;
	final JumpHud3 hud;
	
	MoveShipClickListener(ShipPlacementHud placement, JumpHud3 hud) {
		this.placement = placement;
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		// Uses the active ship; a GameState with no active ship would fail here.
		ShipSteering mover = GameState.getActiveShip().getShipMover();

		// Clear ship waypoints and set jump to ONE point, so its the only one
		// added
		if (mover instanceof WaypointSteering) {
			WaypointSteering sm = (WaypointSteering) mover;

			sm.clearWaypoints();
			sm.addWaypoint(placement.targetX, placement.targetY);
			// Advances at once so the ship heads to the new point without waiting for the next
			// step.
			sm.advanceWaypoint();
		} else {
			mover.jumpTo(placement.targetX, placement.targetY);
		}

		// as the PC move order does: a ship that slowed to a stop at its last point goes at full speed again
		mover.restoreSpeed();
		placement.hide();
		// Escorts are refreshed after the new course is set so they follow it.
		JumpAI.refreshEscorts();
	}

}
