/*
 * Beam that heals the ship or item it hits, paying for each heal from healPool. About once a
 * second while the pool is empty, updateWeapon calls findHealTarget to pick a shield inventory and
 * adds 20 to the pool. That 20 is taken out of the inventory only when targetIsAlly is false.
 * fireShot aims at the weapon's target ship and passes hits to applyHit, which heals in batches
 * and subtracts BasicShip.scaleByThird of each heal from the pool. An empty pool clears the
 * weapon's targets, and transferHeal adds the remaining pool to the inventory.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.managers.TargetCandidate;

/**
 * Healing beam that repairs targets, paying for it from a pool filled with
 * shields taken from a ship's inventory.
 */
public final class HealBeam extends AnimatedWeapon {
	private float healAccum;
	private int healTicks;
	private float healRate;
	private float healPool;
	private float checkTimer;
	private ShipInventory targetInventory;
	private BaseWeapon healWeapon;
	private float pulseTimer;
	private boolean targetIsAlly;

	public HealBeam(BaseWeapon item, BaseWeapon$WeaponClass weaponType) {
		super(item, weaponType);
		item.setTargetsShipsFlag(true);
	}

	@Override
	public final void fire() {
		super.fire();
		// Heal rate and inventory are reset on every fire(), so the next refill looks the source
		// up again.
		healRate = weapon.getAttribute(JumpItemData$ItemAttribute.Healing);
		targetInventory = null;
	}

	private void findHealTarget() {
		// If there is no active ship, or the weapon is neither a Turret nor a BurstWeapon,
		// targetInventory keeps its previous value.
		BasicShip ship = GameState.getActiveShip();
		if (ship != null) {
			if (weapon instanceof Turret) {
				weapon.setAutoFire(true);
				SpaceShip owner = weapon.shipPart.getShip();
				// The active ship's inventory is used when it owns this weapon or follows the
				// owner; any other BasicShip owner uses its own inventory and marks targetIsAlly.
				if (owner == ship || ship.isFollowing(owner)) {
					targetInventory = ship.getInventory();
					targetIsAlly = false;
				} else if (owner instanceof BasicShip) {
					targetInventory = ((BasicShip) owner).getInventory();
					targetIsAlly = true;
				}
			} else if (weapon instanceof BurstWeapon) {
				weapon.setAutoFire(false);
				// Assumes a BurstWeapon always sits on a Fighter; the source ship is then the one
				// holding the fighter's hangar.
				Fighter fighter = (Fighter) weapon.shipPart.getShip();
				healWeapon = fighter.getWeapon();
				healWeapon.setTargetsShipsFlag(true);
				BaseItem hangar = fighter.getHangar();
				if (hangar != null) {
					SpaceShip ss = hangar.shipPart.getShip();
					if (ss == ship || ship.isFollowing(ss)) {
						targetIsAlly = false;
						targetInventory = ship.getInventory();
					} else if (ss instanceof BasicShip) {
						targetIsAlly = true;
						targetInventory = ((BasicShip) ss).getInventory();
					}
				}
			}
		}
	}

	@Override
	public final void updateWeapon(float delta) {
		super.updateWeapon(delta);
		checkTimer += delta;
		// With delta 1/60, this check runs about every 61 updates.
		if (checkTimer > 1) {
			if (healPool <= 0) {
				findHealTarget();
				if (targetInventory != null
						&& (targetInventory.getShieldCount() > 20 || targetIsAlly)) {
					healPool += 20;
					if (!targetIsAlly) {
						targetInventory.addShields(-20);
					}
				}
			}
			checkTimer = 0;
		}
		if (healPool <= 0) {
			weapon.clearTargets();
		}
		pulseTimer += delta;
		if (pulseTimer > .1f) {
			pulseTimer = 0;
			weapon.dropDeadTarget();
		}
	}

	@Override
	protected final void fireShot(float delta) {
		// Zeroing the spread keeps the beam on its line of aim.
		weapon.spread = 0;
		weapon.spreadTarget = 0;
		active = true;
		// The rotated cell offset gives the muzzle point in world space, computed in a shared
		// static scratch vector.
		GeometryUtils.tmp.x = cellX;
		GeometryUtils.tmp.y = cellY;
		GeometryUtils.tmp.rotate(rotation);
		float spawnX = position.x + GeometryUtils.tmp.x;
		float spawnY = position.y + GeometryUtils.tmp.y;
		this.spawnX = spawnX;
		this.spawnY = spawnY;
		shotSize = weapon.getRange();
		if (sound != null) {
			sound.play();
		}
		Targetable t = weapon.getCurrentTarget();
		SpaceShip ss = weapon.getTargetShip();
		if (ss != null) {
			// Aims at the selected item's shape when there is one, and at the whole ship
			// otherwise.
			Shape shape = t != null ? t.getShape() : ss.getShape();
			weapon.shipPart.getShip();
			TargetCandidate candidate = EntityManager.instance.aimByPriority(spawnX,
					spawnY, rotation, shotSize, weapon.getTargetShip(), shape);
			if (candidate.active) {
				applyHit(candidate, spawnX, spawnY, delta);
				if (muzzleAnim != null) {
					muzzleAnim.setSpawnFor(muzzleAnim.getElapsed() + .1f);
				}
			} else {
				placeAt(spawnX, spawnY);
			}
		} else {
			// With no target ship the beam turns off.
			active = false;
		}
	}

	@Override
	protected final void applyHit(TargetCandidate candidate, float spawnX, float spawnY, float delta) {
		float dist = candidate.getDistanceGap();
		beamLength = dist;
		float offsetX = 0;
		float offsetY = 0;
		// A beam aimed at its own ship is drawn one unit long.
		if (candidate.target == weapon.shipPart.getShip()) {
			beamLength = 1;
			dist = beamLength;
		}
		if (dist > 0) {
			offsetX = MathUtils.cosDeg(rotation) * dist;
			offsetY = dist * MathUtils.sinDeg(rotation);
		} else {
			beamLength = 1;
		}
		drawX = spawnX + offsetX / 2;
		drawY = spawnY + offsetY / 2;
		float endX = spawnX + offsetX;
		float endY = spawnY + offsetY;
		if (muzzleAnim != null) {
			muzzleAnim.transform(endX, endY, 1, 1, 0);
		}
		// Heal
		if (candidate.target != null) {
			healTicks++;
			float healDelta = healRate * delta;
			healAccum += healDelta;
			// Heals land only after more than 10 hits and more than 4 accumulated; at healRate 30
			// and delta 1/60 each hit adds 0.5, so the 11th hit heals round(5.5) = 6.
			if (healTicks > 10 && healAccum > 4) {
				healTicks = 0;
				int heal = Math.round(healAccum);
				if (heal < 0) {
					heal = 1;
				}
				healAccum = 0;
				Vector2 targetPosition = weapon.getLeadPosition();
				Targetable targetTurret = weapon.getCurrentTarget();
				// This compares vector references; if they differ, only the item that is the
				// current target gets healed and charged, and nothing happens when no item
				// matches.
				if (candidate.target.getPosition() != targetPosition) {
					Array<Targetable> items = candidate.target.getItems();
					for (int i = 0; i < items.size; i++) {
						Targetable ti = items.get(i);
						if (ti == targetTurret) {
							ti.heal(heal);
							int powerUse = BasicShip.scaleByThird(heal);
							healPool -= powerUse;
							break;
						}
					}
				} else {
					candidate.target.heal(heal);
					int powerUse = BasicShip.scaleByThird(heal);
					healPool -= powerUse;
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

	public final void transferHeal() {
		if (targetInventory == null) {
			findHealTarget();
		}
		if (targetInventory != null && healPool > 0) {
			targetInventory.addShields((int) healPool);
		}
	}

	public final int getHealPool() {
		return (int) healPool;
	}
}
