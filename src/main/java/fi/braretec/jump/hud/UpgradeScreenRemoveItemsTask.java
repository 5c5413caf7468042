/*
 * Switches the upgrade screen to another ship. It hides the screen, sets the ship, drops every
 * expired floating item and then shows the screen again, so onShow sees both the new ship and the
 * pruned item list.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.items.ItemFloatingInSpace;

import java.util.Iterator;

final class UpgradeScreenRemoveItemsTask implements Runnable {
	final UpgradeScreen screen;
	final BasicShip ship;

	UpgradeScreenRemoveItemsTask(final UpgradeScreen screen, final BasicShip ship) {
		this.screen = screen;
		this.ship = ship;
	}

	@Override
	public final void run() {
		this.screen.onHide();
		this.screen.setShip(this.ship);
		// Removing through the iterator, rather than through the list itself, keeps the loop valid
		// while it deletes entries.
		final Iterator<ItemFloatingInSpace> itemIter = GameState.instance.entityManager.getItems().iterator();
		while (itemIter.hasNext())
			if (itemIter.next().isExpired())
				itemIter.remove();
		this.screen.onShow();
	}
}
