package fi.braretec.jump.data;

import fi.braretec.space.entities.SpaceShip;

/**
 * Id holders used by the data classes: each keeps the id as read from the data, and some keep the
 * object resolved from it.
 */
public class Holders {

	/** An item id and the item data once it has been looked up. */
	public static class ItemHolder {
		public String id;
		/**
		 * Null until the item has been looked up by id.
		 */
		public JumpItemData$ItemData item;

		public ItemHolder() {
		}

		public ItemHolder(String id) {
			this.id = id;
		}
	}

	/** A loadout or design id. */
	public static class ShipHolder {
		public String id;
	}

	/** The entity id of a ship on the map, and the ship once known. */
	public static class MapShipHolder {
		public String id;
		/**
		 * Null until the ship with this entity id is known.
		 */
		public SpaceShip ship;
	}
}
