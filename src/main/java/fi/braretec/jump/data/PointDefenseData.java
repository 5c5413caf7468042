/*
 * Builds a point-defense turret for a ship slot from stored turret data. It fits a small slot,
 * targets the hull of the closest ship, and is added to the ship before its point-defense flag and
 * accuracy are set.
 */
package fi.braretec.jump.data;

import fi.braretec.space.items.Turret$TurretType;
import fi.braretec.framework.Game;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.Turret;

public class PointDefenseData extends TurretData {

	public PointDefenseData() {
		super(WeaponItemType.PointDefense);
	}

	@Override
	public ShipSlot.Type getSlotType() {
		return ShipSlot.Type.Small;
	}
	
	@Override
	public BaseItem toFacility(ShipPart section, ShipSlot slot, SpaceShip ship,
			float x, float y, float a) {
		Turret t = getTurret(section,Turret$TurretType.PD);
		t.setMirrored(slot.isUsable());
		if(turretAnim.animation == null)
			turretAnim.animation = Game.audio.getAnimation(turretAnim.animationId,false);
		t.setAnimation(turretAnim.animation);
		// Integer half of the slot angle: 90 gives an arc of 45, and 91 also gives 45.
		setWeapon(t,slot.getAngle() / 2);
		TargetStrategy ts = new TargetStrategy();
		ts.attackPriority = TargetStrategy$AttackPriority.Hull;
		ts.shipPriority = TargetStrategy.ShipPriority.Closest;
		t.setTargetStrategy(ts);
		t.setId(id);
		t.setUpgrade(upgradeCost, upgradeFactor);
		t.setBuyCost(buyCost);
		t.setPlacement(x, y, a);
		t.setRotation(a);
		ship.addItem(t);
		t.setPointDefense(true);
		t.setAttribute(JumpItemData$ItemAttribute.Accuracy, accuracy);
		// Only a false value is pushed, so the turret keeps its own default when equipable is
		// true.
		if(!equipable)
			t.setEquipable(equipable);
		return t;
	}
}
