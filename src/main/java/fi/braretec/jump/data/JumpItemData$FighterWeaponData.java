/*
 * Builds a fighter's burst weapon from weapon data, aimed along the slot angle and limited to
 * hulls.
 */
package fi.braretec.jump.data;

import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BurstWeapon;

public class JumpItemData$FighterWeaponData extends WeaponData
{

	public JumpItemData$FighterWeaponData()
	{
		super(WeaponItemType.FighterWeapon);
	}

	public BaseItem toFacility(ShipPart part, ShipSlot slot, SpaceShip ship, float offX, float offY, float offRot)

	{
		// Unlike the turret builders, this does not add the weapon to the ship or give it cost or
		// upgrade values.
		BurstWeapon weapon = new BurstWeapon(part);
		setWeapon(weapon, slot.getAngle());
		weapon.setHullOnly(true);
		weapon.setAttribute(JumpItemData$ItemAttribute.Accuracy, accuracy);
		weapon.setId(id);
		return weapon;
	}

	public ShipSlot.Type getSlotType()
	{
		return null;
	}

	
}
