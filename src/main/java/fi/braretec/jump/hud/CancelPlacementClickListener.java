/*
 * Click handler for the placement HUD's cancel icon. It switches the active ship's mover back on,
 * halts it so the ship stops where it is, then hides the placement HUD.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;

final class CancelPlacementClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final ShipPlacementHud placement;
	final JumpHud3 hud;
	
	CancelPlacementClickListener(ShipPlacementHud placement, JumpHud3 hud) {
		this.placement = placement;
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		GameState.getActiveShip().getShipMover().enable();
		GameState.getActiveShip().getShipMover().halt();
		placement.hide();
	}
}
