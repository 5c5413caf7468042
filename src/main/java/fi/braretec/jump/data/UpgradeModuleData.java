/*
 * Describes an upgrade-module auxiliary item that fits only inventory-only slots and sets no
 * module attributes. Its point count is saved as ups.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.data.JumpItemData.AbstractAuxItemClass;
import fi.braretec.jump.data.JumpItemData.AuxItemType;

import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.XmlNode;

public class UpgradeModuleData extends AbstractAuxItemClass {

	public int upgradePoints;
	
	public UpgradeModuleData() {
		super(AuxItemType.UpgradeModule);
	}
	
	@Override
	public void save(XmlNode node) {
		super.save(node);
		node.setAttribute("ups", upgradePoints);
	}
	
	@Override
	public ShipSlot.Type getSlotType() {
		return ShipSlot.Type.InvOnly;
	}
	
	@Override
	public void load(XmlNode node) {
		super.load(node);
		// A missing ups attribute yields 1 point rather than the field's initial 0.
		upgradePoints = node.getInt("ups",1);
	}
	
	@Override
	public void setAttributes(ToggleModule m) {
		
	}



}
