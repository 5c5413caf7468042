/*
 * Beam that restores shield points instead of dealing damage. fire reads the ShieldRegen attribute
 * and, for a BurstWeapon, sets a link flag. While the flag is set, updateWeapon puts the owning
 * Fighter's weapon on hold fire once, on a later 0.1 second tick, and also drops an invalid shield
 * target on every such tick. fireShot zeroes both damages, aims from the rotated cell offset
 * toward the current target's shape, and hands a found candidate to applyHit. applyHit accumulates
 * regen and, every eleventh tick, fills the target shield if it belongs to the hit entity.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.collision.Shape;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.managers.TargetCandidate;

public final class ShieldRepairBeam extends AnimatedWeapon {
    /**
     * Counts hit ticks since the last shield fill and resets once it passes 10.
     */
    private int tickCount;
    private float shieldRegen;
    /**
     * Regen scaled by time, collected across ticks before being rounded and applied.
     */
    private float pendingShieldRegen;
    private BaseWeapon linkedWeapon;
    private boolean linkedToShield;
    private float healTimer;

    public ShieldRepairBeam(BaseWeapon paramBaseWeapon, BaseWeapon$WeaponClass weaponClass) {
        super(paramBaseWeapon, weaponClass);
        paramBaseWeapon.setHoldFire(true);
    }

    @Override
    public final void fire() {
        super.fire();
        this.shieldRegen = this.weapon.getAttribute(JumpItemData$ItemAttribute.ShieldRegen);
        // The link flag is only ever set here, never cleared in this class.
        if ((this.weapon instanceof BurstWeapon)) {
            this.linkedToShield = true;
            this.weapon.setAutoFire(false);
        } else {
            this.weapon.setAutoFire(true);
        }
    }

    @Override
    public final void updateWeapon(float paramFloat) {
        super.updateWeapon(paramFloat);
        this.healTimer += paramFloat;
        // Runs once more than 0.1 seconds have accumulated, then resets the timer to zero.
        if (this.healTimer > 0.1F) {
            // The Fighter's weapon is looked up only while linkedWeapon is still null, so it is
            // fetched at most once.
            if ((this.linkedToShield) && (this.linkedWeapon == null) && ((weapon.shipPart.getShip() instanceof Fighter))) {
                this.linkedWeapon = ((Fighter) weapon.shipPart.getShip()).getWeapon();
                this.linkedWeapon.setHoldFire(true);
            }
            this.healTimer = 0.0F;
            weapon.dropInvalidShield();
        }
    }

    @Override
    protected final void fireShot(float paramFloat) {
        // Both damages are zeroed on every shot, so whatever reads them afterwards deals nothing.
        this.shieldDamage = 0;
        this.hullDamage = 0;
        active = true;
        GeometryUtils.tmp.x = this.cellX;
        GeometryUtils.tmp.y = this.cellY;
        GeometryUtils.tmp.rotate(this.rotation);
        float f1 = this.position.x + GeometryUtils.tmp.x;
        float f2 = this.position.y + GeometryUtils.tmp.y;
        this.spawnX = f1;
        this.spawnY = f2;
        this.shotSize = this.weapon.getRange();
        if (this.sound != null) {
            this.sound.play();
        }
        // With no current target the beam goes inactive and nothing is aimed, although the sound
        // has already played.
        Targetable item = weapon.getCurrentTarget();
        if (item == null) {
            active = false;
        } else {
            Shape shape = item.getShape();
            weapon.shipPart.getShip();
            // The candidate search gets the origin, the heading, the range, the weapon's target
            // ship and the current target's shape.
            TargetCandidate candidate = EntityManager.instance.aimByPriority(f1, f2, this.rotation, this.shotSize, this.weapon.getTargetShip(), shape);
            if (candidate.active) {
                applyHit(candidate, f1, f2, paramFloat);
                if (this.muzzleAnim != null) {
                    this.muzzleAnim.setSpawnFor(this.muzzleAnim.getElapsed() + 0.1F);
                }
            } else {
                // On a miss, the beam is placed at its origin.
                placeAt(f1, f2);
            }
        }
    }

    @Override
    protected final void applyHit(TargetCandidate paramTargetCandidate, float paramFloat1, float paramFloat2, float delta) {
        float f4;
        float f1 = paramTargetCandidate.getDistanceGap();
        this.beamLength = f1;
        // When the hit entity is the firing ship, the beam shrinks to one unit, so it is drawn
        // right at the origin.
        if (paramTargetCandidate.target == weapon.shipPart.getShip()) {
            this.beamLength = 1.0F;
            f1 = this.beamLength;
        }
        float f2;
        if (f1 > 0.0F) {
            f2 = MathUtils.cosDeg(this.rotation) * f1;
            f4 = f1 * MathUtils.sinDeg(this.rotation);
        } else {
            this.beamLength = 1.0F;
            f4 = 0.0F;
            f2 = 0.0F;
        }
        this.drawX = (paramFloat1 + f2 * 0.5F);
        this.drawY = (paramFloat2 + f4 * 0.5F);
        f2 += paramFloat1;
        f4 += paramFloat2;
        if (this.muzzleAnim != null) {
            this.muzzleAnim.transform(f2, f4, 1.0F, 1.0F, 0.0F);
        }
        if (paramTargetCandidate.target != null) {
            this.tickCount += 1;
            // Regen grows by rate times delta each tick, e.g. rate 5 and delta 0.1 add 0.5 per
            // tick, so 11 ticks give 5.5, which rounds to 6.
            this.pendingShieldRegen = this.shieldRegen * delta + this.pendingShieldRegen;
            // The accumulated regen is handed to the shield once more than ten ticks have passed
            if (this.tickCount > 10) {
                this.tickCount = 0;
                int amount = Math.round(this.pendingShieldRegen);
                // A negative rounded amount is replaced by 1.
                if (amount < 0) {
                    amount = 1;
                }
                this.pendingShieldRegen = 0.0F;
                Targetable item = this.weapon.getCurrentTarget();
                // The amount goes only to a current target that is a Shield found, by reference,
                // among the hit entity's shields. Otherwise the accumulated amount is discarded,
                // since it was already reset.
                if ((item instanceof Shield)) {
                    Shield localShield = (Shield) item;
                    Array<Shield> array = paramTargetCandidate.target.getShields();
                    if (array != null) {
                        for (Shield shield : array) {
                            if (shield == localShield) {
                                localShield.fillFrom(amount);
                                break;
                            }
                        }
                    }
                }
            }
        }
        this.renderScale = this.beamLength / this.animLength;
        if ((this.trailAnim != null) && (Game.random.nextBoolean())) {
            CollidableEffects.effects.addEffect(f2, f4, this.trailAnim);
        }
    }
}
