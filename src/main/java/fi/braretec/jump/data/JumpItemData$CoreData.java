/*
 * Describes an energy core: shield capacity and regeneration, energy capacity and recharge, and
 * whether a shield is present. save and load add the c, hs, ec, er and sr attributes to the base
 * item attributes. toFacility turns the data into an EnergyCore that is added to the ship.
 */
package fi.braretec.jump.data;

import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.EnergyCore;
import fi.braretec.utils.XmlNode;

public class JumpItemData$CoreData extends JumpItemData$BasicDataImpl
{

	public int shieldRegenRate = 10;
	public int shieldMaxCapacity;
	public int energyCapacity;
	public int energyRecharge;
	public boolean hasShield;

	public JumpItemData$CoreData()
	{
		super(JumpItemData$ItemType.Core);
	}

	public void save(XmlNode node)
	{
		super.save(node);
		node.setAttribute("c", shieldMaxCapacity);
		// hs is written as the string 1, which load reads back with getInt. A missing hs leaves
		// hasShield unchanged.
		if (hasShield) node.setAttribute("hs", "1");
		node.setAttribute("ec", energyCapacity);
		node.setAttribute("er", energyRecharge);
		node.setAttribute("sr", shieldRegenRate);
	}

	public ShipSlot.Type getSlotType()
	{
		return ShipSlot.Type.Core;
	}

	public void load(XmlNode node)
	{
		super.load(node);
		// c, ec and er are read without a fallback, while sr falls back to 10.
		shieldMaxCapacity = node.getInt("c");
		energyCapacity = node.getInt("ec");
		energyRecharge = node.getInt("er");
		shieldRegenRate = node.getInt("sr", 10);
		if (node.getInt("hs", 0) == 1) hasShield = true;
	}

	
	public BaseItem toFacility(ShipPart part, ShipSlot slot, SpaceShip ship, float offX, float offY, float offRot)
	{
		EnergyCore core = new EnergyCore(part);
		core.setAttribute(JumpItemData$ItemAttribute.EnergyRegen, energyRecharge);
		core.setAttribute(JumpItemData$ItemAttribute.EnergyCapacity, energyCapacity);
		core.setAttribute(JumpItemData$ItemAttribute.ShieldCapacity, shieldMaxCapacity);
		core.setAttribute(JumpItemData$ItemAttribute.ShieldRegen, shieldRegenRate);
		// A core without a shield is built disabled.
		core.setDisabled(!hasShield);
		ship.addItem(core);
		// Only a BasicShip also records the core as its core. Other ships hold it just as an item.
		if(ship instanceof BasicShip)
		{
			((BasicShip) ship).setCore(core);
		}
		core.setId(id);
		core.setUpgrade(upgradeCost, upgradeFactor);
		core.setBuyCost(buyCost);
		if (!equipable) core.setEquipable(equipable);
		if (hasShield)
		{

		}
		else
		{
		
		}
		return core;
	}

}
