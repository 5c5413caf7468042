/*
 * Beam weapon whose applyHit stretches the beam sprite to the gap reported by the target candidate
 * and places the muzzle animation at the beam's far end. It also drives the struck ship's steering
 * component before dealing damage. The constructor switches the owning weapon to auto fire. The
 * last float passed to applyHit scales both damages.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.Game;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.TargetCandidate;

public final class ChargeBeamWeapon extends AnimatedWeapon {
    private boolean isCharging;

    public ChargeBeamWeapon(BaseWeapon paramBaseWeapon,
                            BaseWeapon$WeaponClass weaponClass) {
        super(paramBaseWeapon, weaponClass);
        paramBaseWeapon.setAutoFire(true);
    }

    @Override
    protected final void applyHit(TargetCandidate paramTargetCandidate,
                                  float paramFloat1, float paramFloat2, float paramFloat3) {
        float f3 = 0.0F;
        float f1 = paramTargetCandidate.getDistanceGap();
        this.beamLength = f1;
        float f2;
        // A non-positive gap collapses the beam to length 1 with a zero end offset, so the muzzle,
        // the hit point and the trail all stay at the origin.
        if (this.beamLength > 0.0F) {
            f2 = MathUtils.cosDeg(this.rotation) * f1;
            f3 = MathUtils.sinDeg(this.rotation) * f1;
        } else {
            this.beamLength = 1.0F;
            f2 = 0.0F;
        }
        // The draw position is the beam midpoint, which is the origin plus half the end offset.
        // f6/f7 below are the full end point, reused for the muzzle, the hit point and the trail
        // effect.
        this.drawX = (paramFloat1 + f2 * 0.5F);
        this.drawY = (paramFloat2 + f3 * 0.5F);
        float f6 = f2 + paramFloat1;
        float f7 = paramFloat2 + f3;
        if (this.muzzleAnim != null) {
            this.muzzleAnim.transform(f6, f7,
                    1.0F, 1.0F, 180.0F + this.rotation);
        }
        if (paramTargetCandidate.target != null) {
            ShipSteering localShipAnimation = paramTargetCandidate.target
                    .getShipMover();
            localShipAnimation.enable();
            // The steering strength falls as target health rises, e.g. health 50 gives 100 / 50 *
            // 80 = 160.
            f1 = 100 / paramTargetCandidate.target.getHealth() * 80;
            // The steering point sits 40 units out from the origin along the beam direction; the
            // charging flag and the strength are passed along with it.
            localShipAnimation
                    .steer(
                            paramFloat1
                                    + MathUtils.cosDeg(this.rotation) * 40.0F,
                            MathUtils.sinDeg(this.rotation) * 40.0F
                                    + paramFloat2,
                            paramFloat3, this.isCharging, f1);
            f2 = this.hullDamage * paramFloat3;
            f3 = this.shieldDamage * paramFloat3;
            paramTargetCandidate.target.takeHit(f6, f7,
                    f2, f3, this.weapon.attackPriority, this.flipped);
        }
        // The sprite is scaled so its base animation length spans the beam, e.g. a beam of 200
        // over an animation length of 50 gives scale 4.
        this.renderScale = (this.beamLength / this.animLength);
        // A random coin flip decides whether this call spawns a trail effect at the beam end, so
        // roughly half the calls do.
        if ((this.trailAnim != null) && (Game.random.nextBoolean())) {
            CollidableEffects.effects.addEffect(f6, f7,
                    this.trailAnim);
        }
    }
}
