/*
 * Defines the energy booster auxiliary item, which sets addEnergy, saved as ade, as its toggle
 * module's EnergyBoost attribute.
 */
package fi.braretec.jump.data;

import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.XmlNode;

public class JumpItemData$EnergyBoosterData extends JumpItemData.AbstractAuxItemClass
{
	public int addEnergy;
	
	public JumpItemData$EnergyBoosterData()
	{
		super(JumpItemData.AuxItemType.EnergyBoost);
	}


	public void save(XmlNode node)
	{
		super.save(node);
		node.setAttribute("ade", addEnergy);
	}

	

	public void load(XmlNode node)
	{
		super.load(node);
		// A missing ade keeps the current value, which is 0 on a new object.
		addEnergy = node.getInt("ade", addEnergy);
	}

	
	public void setAttributes(ToggleModule attr)
	{
		attr.setAttribute(JumpItemData$ItemAttribute.EnergyBoost, addEnergy);
	}


}
