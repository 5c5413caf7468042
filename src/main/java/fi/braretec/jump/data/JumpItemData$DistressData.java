/*
 * Defines the distress auxiliary item, which lives only in the inventory and sets no attributes on
 * its toggle module.
 */
package fi.braretec.jump.data;

import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.items.ToggleModule;

public class JumpItemData$DistressData extends JumpItemData.AbstractAuxItemClass
{
	public JumpItemData$DistressData()
	{
		super(JumpItemData.AuxItemType.Distress);
	}
	
	public ShipSlot.Type getSlotType()
	{
		return ShipSlot.Type.InvOnly;
	}
	
	public void setAttributes(ToggleModule attr)
	{
	}

}
