/*
 * Opens the HUD inventory for the selected ship and closes the menu. This only happens when the
 * inventory isn't already active and the ship is either null or has a special item.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class ShipSelectClickListener implements ClickListener {
	final ShipCommandMenu hud;

	ShipSelectClickListener(ShipCommandMenu menu) {
		this.hud = menu;
	}

	@Override
	public final void clicked() {
		if (((hud.selectedShip == null) || (hud.selectedShip
				.getSpecialItem() != null)) && (!hud.hud.getInventory().isActive())) {
			hud.hud.getInventory().show(
					hud.selectedShip, false);
			hud.close();
		}
	}
}
