package fi.braretec.space.items;

import fi.braretec.space.entities.ShipPart;

/**
 * Supply crate: cargo carried in the inventory, delivered for missions.
 */
public final class ChargeModule extends ToggleModule implements Cargo {
	public ChargeModule(final ShipPart part) {
		// Adds no behaviour of its own; only the Cargo marker sets it apart.
		super(part);
	}
}
