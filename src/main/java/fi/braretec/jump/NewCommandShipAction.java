/*
 * Ship transfer whose completion makes the received ship the player's command ship. It hides the
 * HUD and shows a note whose action focuses the map on that ship. It hooks the game and radar
 * listeners onto the ship, clears its AI script, orders and controller, drops the escape ship and
 * hands the ship to the HUD.
 */
package fi.braretec.jump;

import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.items.ShipTransfer;

final class NewCommandShipAction extends ShipTransfer {
	final GameState game;

	NewCommandShipAction(GameState game, BasicShip ship, BasicShip ship2) {
		super(ship, ship2);
		this.game = game;
	}

	@Override
	public final void onTransferred(BasicShip ship) {
		game.hudScreen.setVisible(false);
		GameState.showNote("New Command Ship!", new ShipFocusAction(this, ship));
		ship.setListener(game);
		ship.swapMover();
		ship.setTargetIndex(-123120);
		ship.getMotor().setListener(game);
		game.playerShip = ship;
		game.playerShip.getInventory().setListener(game.radar);
		game.playerShip.setAiScript((ShipAiState) null);
		game.playerShip.resetOrder();
		game.playerShip.getAiController().clear();
		game.escapeShip = null;
		game.hudScreen.setShip(game.playerShip);
	}
}
