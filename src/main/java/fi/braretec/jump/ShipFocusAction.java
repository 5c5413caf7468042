/*
 * Action passed with the new-command-ship note. It focuses the map on the ship's position as read
 * at execution time, not at construction.
 */
package fi.braretec.jump;

import fi.braretec.space.entities.BasicShip;

final class ShipFocusAction implements Action {
	final NewCommandShipAction parent;
	final BasicShip ship;

	ShipFocusAction(NewCommandShipAction parent, BasicShip ship) {
		this.parent = parent;
		this.ship = ship;
	}

	@Override
	public final void execute() {
		parent.game.mapController.focus(ship.getX(), ship.getY(), 1.0F);
	}
}
