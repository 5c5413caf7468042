package fi.braretec.space.items;

import fi.braretec.jump.data.UpgradeModuleData;
import fi.braretec.space.entities.ShipPart;

/**
 * Module that holds upgrade points; the player cashes them in from the inventory.
 */
public final class UpgradeModule extends ToggleModule {
	public int upgradePoints;

	public UpgradeModule(final ShipPart part, final UpgradeModuleData data) {
		super(part);
		// Data must not be null. The points are copied once, when the module is built.
		upgradePoints = data.upgradePoints;
	}
}
