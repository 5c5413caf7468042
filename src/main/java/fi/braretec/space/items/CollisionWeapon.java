package fi.braretec.space.items;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;

/**
 * Weapon of a ship that has no weapon of its own: it picks targets all around the ship and damages
 * a target it touches by its HullDamage per shot.
 */
public final class CollisionWeapon extends BaseWeapon {
	public CollisionWeapon(final ShipPart part) {
		// Radius 0 gives the weapon a zero-sized hit circle.
		super(part, 0);
		// A full circle, so targets in any direction around the ship can be picked.
		setArc(360.0f);
		setRange(300);
		setMount(new ProjectileWeapon(this, BaseWeapon$WeaponClass.Physical));
	}

	@Override
	protected void fire() {
		// The cooldown restarts on every shot, including shots that touch nothing.
		cooldownTimer2 = 0;
		final SpaceShip ship = shipPart.getShip();
		// Damage lands only while the two ships actually collide.
		if (targetShip != null && ship.collidesWith(targetShip)) {
			targetShip.damage(getAttribute(JumpItemData$ItemAttribute.HullDamage));
		}
	}

	@Override
	public boolean canTarget(final TargetStrategy$AttackPriority priority) {
		// Never targets items, whatever the priority is.
		return false;
	}

	@Override
	public void renderUnder(final Renderer renderer) {
	}

	@Override
	public void renderOver(final Renderer renderer) {
	}
}
