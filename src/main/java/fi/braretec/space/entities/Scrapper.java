package fi.braretec.space.entities;

import fi.braretec.jump.GameState;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.managers.EntityManager;

/**
 * A ship's scrapper, used from the star map in the player's own sector while no hostile is near (JumpScreen): it takes
 * in at once all the scrap that floats in the sector, without a ship flying over each piece. The scrap goes to the
 * player's hold (the active ship's inventory) and counts as scooped, as a piece picked up in flight does.
 */
public final class Scrapper {
	private final BasicShip ship;

	Scrapper(BasicShip ship) {
		this.ship = ship;
	}

	/** The ship is alive, in the player's sector (the live world), and scrap floats there to be taken. */
	public boolean isAvailable() {
		BasicShip player = GameState.getActiveShip();
		// Sectors are compared by reference, so both ships must be in the same sector object.
		// Health of zero or below counts as dead.
		if (ship.getHealth() <= 0 || player == null || ship.getJumpSector() != player.getJumpSector()) {
			return false;
		}
		for (ItemFloatingInSpace item : EntityManager.instance.getItems()) {
			if (isScrap(item)) {
				return true;
			}
		}
		return false;
	}

	public void use() {
		// Checks again, so a call when nothing floats there, or the ship is elsewhere, does
		// nothing.
		if (!isAvailable()) {
			return;
		}
		BasicShip player = GameState.getActiveShip();
		for (ItemFloatingInSpace item : EntityManager.instance.getItems()) {
			if (isScrap(item)) {
				// The value goes to the active ship's inventory as shields, not to the scrapper's
				// own ship.
				player.getInventory().addShields(item.getValue());
				if (player.listener != null) {
					player.listener.scooped(item.getType(), item.getValue());
				}
				// taken: the world drops it on its next update, as it does a collected piece
				item.setOffscreen(true);
			}
		}
	}

	private static boolean isScrap(ItemFloatingInSpace item) {
		// Expired or non-collectible scrap is neither counted for availability nor taken.
		return item.getType() == ItemFloatingInSpace.Type.Scrap && item.isCollectible() && !item.isExpired();
	}
}
