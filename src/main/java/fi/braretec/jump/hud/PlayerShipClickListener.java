/*
 * Hands control to the menu's selected ship through GameState.enterShip and then closes the menu.
 * With no selection, a click does nothing and the menu stays open.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;

final class PlayerShipClickListener implements ClickListener {
	final ShipCommandMenu hud;

	PlayerShipClickListener(ShipCommandMenu menu) {
		this.hud = menu;
	}

	@Override
	public final void clicked() {
		if (hud.selectedShip != null) {
			GameState.instance.enterShip(hud.selectedShip);
			hud.close();
		}
	}
}
