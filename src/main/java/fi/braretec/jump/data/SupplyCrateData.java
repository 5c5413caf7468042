/*
 * Describes a supply-crate auxiliary item that fits only inventory-only slots, saves nothing
 * beyond the base data, and sets no attributes on its module.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.data.JumpItemData.AbstractAuxItemClass;
import fi.braretec.jump.data.JumpItemData.AuxItemType;

import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.items.ToggleModule;

public class SupplyCrateData extends AbstractAuxItemClass {

	public SupplyCrateData() {
		super(AuxItemType.SupplyCrate);
	}
	
	@Override
	public ShipSlot.Type getSlotType() {
		return ShipSlot.Type.InvOnly;
	}
	
	@Override
	public void setAttributes(ToggleModule m) {
		
	}

}
