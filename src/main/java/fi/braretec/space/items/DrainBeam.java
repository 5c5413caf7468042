/*
 * Beam weapon that damages the candidate it hits. Any shield that absorbs the whole remaining
 * damage makes the beam pass drainRatio times the absorbed amount to its own ship's
 * applyShieldDamage, and it also skips the hull hit. With no ship target, the beam wears down the
 * targeted bullet instead.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.TargetCandidate;

/**
 * Beam weapon that passes a share of the shield damage it deals to its own ship.
 */
public final class DrainBeam extends AnimatedWeapon {
	private float drainRatio;

	public DrainBeam(BaseWeapon item, BaseWeapon$WeaponClass weaponType) {
		super(item, weaponType);
	}

	@Override
	public final void fire() {
		super.fire();
		// The attribute is a percentage, so 25 gives a ratio of 0.25; it is refreshed on every
		// fire().
		drainRatio = weapon.getAttribute(JumpItemData$ItemAttribute.DrainShield) / 100;
	}

	@Override
	protected final void applyHit(TargetCandidate candidate, float spawnX, float spawnY, float delta) {
		float dist = candidate.getDistanceGap();
		beamLength = dist;
		float offsetX = 0;
		float offsetY = 0;
		// A zero or negative gap leaves the end point at the spawn point and gives a one-unit
		// beam.
		if (dist > 0) {
			offsetX = MathUtils.cosDeg(rotation) * dist;
			offsetY = dist * MathUtils.sinDeg(rotation);
		} else {
			beamLength = 1;
		}
		// The draw position is the beam's midpoint, because the sprite is scaled by renderScale
		// around it.
		drawX = spawnX + offsetX / 2;
		drawY = spawnY + offsetY / 2;
		float endX = spawnX + offsetX;
		float endY = spawnY + offsetY;
		if (muzzleAnim != null) {
			muzzleAnim.transform(endX, endY, 1, 1, 180 + rotation);
		}
		// Damage
		if (candidate.target != null) {
			float hullDamageDelta = hullDamage * delta;
			float shieldDamageDelta = shieldDamage * delta;
			boolean shieldsDrained = true;
			Array<Shield> shields = candidate.target.getShields();
			if (shields != null) {
				for (Shield shield : shields) {
					if (shield.isDepleted()) {
						continue;
					} else {
						float shieldDmg = shieldDamageDelta;
						// shieldDamageDelta becomes what passes through this shield and carries on
						// to the next one; shieldDmg ends as the amount absorbed.
						shieldDamageDelta = shield.absorbDamage(endX, endY, shieldDmg);
						shieldDmg -= shieldDamageDelta;
						// For example, 10 damage fully absorbed with ratio 0.25 sends 2.5 to the
						// own ship and blocks the hull hit below.
						if (shieldDamageDelta <= 0) {
							shieldsDrained = false;
							weapon.shipPart.getShip().applyShieldDamage(shieldDmg * drainRatio);
						}
					}
				}
			}
			if (shieldsDrained) {
				candidate.target.takeHit(endX, endY, hullDamageDelta, shieldDamageDelta,
						weapon.attackPriority, flipped);
			}
		} else {
			Bullet b = weapon.getTargetBullet();
			if (b != null) {
				// Bullet layers drop by the full hullDamage, not scaled by delta, and the bullet
				// dies once the layer falls below zero.
				b.layer -= hullDamage;
				if (b.layer < 0) {
					b.alive = false;
				}
			}
		}
		renderScale = beamLength / animLength;
		if (trailAnim != null) {
			if (Game.random.nextBoolean()) {
				CollidableEffects.effects.addEffect(endX, endY, trailAnim);
			}
		}
	}
}
