/*
 * Builds a heavy turret for a big ship slot from this turret data, fits it with the weapon,
 * accuracy, placement and costs, and adds it to the ship.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.Game;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BaseWeapon$ProjectileType;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.space.items.Turret;
import fi.braretec.space.items.Turret$TurretType;

public class JumpItemData$BigTurretData extends TurretData
{

	public JumpItemData$BigTurretData()
	{
		super(WeaponItemType.Turret);
	}

	public ShipSlot.Type getSlotType()
	{
		return ShipSlot.Type.Big;
	}

	public BaseItem toFacility(ShipPart part, ShipSlot slot, SpaceShip ship, float offX, float offY, float offRot)
	{
		Turret t = getTurret(part, Turret$TurretType.Heavy);
		// The turret animation is resolved on the first build and cached on the reference for
		// later builds.
		if (turretAnim.animation == null)
			turretAnim.animation = Game.audio.getAnimation(turretAnim.animationId, false);
		t.setAnimation(turretAnim.animation);
		// setWeapon receives 360 here, whereas the fighter weapon passes slot.getAngle().
		setWeapon(t, 360);
		// Sweeping is only set for non-laser weapons, so lasers keep the turret's own setting. For
		// example, a physical rail weapon gets false, and any other physical or energy weapon gets
		// true.
		boolean sweep = weaponData.getWeaponClass() != BaseWeapon$WeaponClass.Laser;
		if (sweep)
		{
			// rail projectiles do not sweep
			sweep = weaponData.getWeaponClass() != BaseWeapon$WeaponClass.Physical
					|| !(weaponData instanceof PhysicalData && ((PhysicalData) weaponData)
							.getType() == BaseWeapon$ProjectileType.Rail);
			t.setSweeping(sweep);
		}
		t.setAttribute(JumpItemData$ItemAttribute.Accuracy, accuracy);
		t.setPlacement(offX, offY, offRot);
		t.setRotation(offRot);
		ship.addItem(t);
		t.setUpgrade(upgradeCost, upgradeFactor);
		t.setBuyCost(buyCost);
		t.setId(id);
		// setEquipable is only called to switch equipping off.
		if (!equipable) t.setEquipable(equipable);
		return t;
	}

	
}
