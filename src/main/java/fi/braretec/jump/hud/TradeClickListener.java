/*
 * Handles the trade action of a ship command menu. With a ship selected, it clears pending HUD
 * input, plays the button sound and opens an inventory view chosen by how the selected ship
 * relates to the player's active ship.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ScriptedShip;

final class TradeClickListener implements ClickListener {
	final ShipCommandMenu hud;

	TradeClickListener(ShipCommandMenu menu) {
		this.hud = menu;
	}

	@Override
	public final void clicked() {
		// Does nothing without a selection, so the active ship is only consulted once a target
		// exists.
		BasicShip ship = hud.selectedShip;
		if (ship != null) {
			hud.hud.inputHandler.clear();
			GameSounds$GameSound.Button.play();
			BasicShip activeShip = GameState.getActiveShip();
			// the own ship opens its inventory here and goes no further
			if (ship == activeShip) {
				GameState.openInventory(true, null, false);
				return;
			} else if (activeShip.isFollowing(ship)) {
				// A ship that the active ship follows opens through openShipInventory, not the
				// general inventory view.
				GameState.openShipInventory(true, ship);
				return;
			}
			// Auto-aim ships are cast to ScriptedShip, so every auto-aim ship here must be one.
			if (ship.isAutoAim())
				GameState.openInventory(true,
						((ScriptedShip) ship).getTotalShieldCapacity(), false);
			else
				GameState.openInventory(true,
						ship.getInventory(), false);
		}
	}
}
