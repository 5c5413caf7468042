/*
 * Turret that, with a non-zero swing base, alternates its aim on each fire2 call between points
 * above and below a base point taken from the mount. After each shot it rewrites its animation
 * timing. With swing base 0 it behaves like the plain Turret. setSwingRange has to be called
 * before setMount, because setMount hands the current swing range to a MultiShotWeapon or
 * SpreadWeapon as its dual barrel offset.
 */
package fi.braretec.space.items;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.space.entities.ShipPart;

public final class OscillatingTurret extends Turret {
    private float savedAngle;
    private float swingSpeed;
    private boolean swingForward;
    private int swingBase;
    private int swingRange;
    private int baseX;
    private int baseY;

    public OscillatingTurret(ShipPart paramShipPart,
                             Turret$TurretType paramTurretType, int paramInt) {
        super(paramShipPart, paramTurretType);
        this.swingBase = paramInt;
    }

    @Override
    protected final void fire2() {
        if (this.swingBase == 0) {
            super.fire2();
        } else {
            // Forward swings aim at baseY minus the range and backward swings at baseY plus it.
            // The flag flips after each shot, so consecutive shots alternate sides.
            if (this.swingForward) {
                this.mount.setTarget(this.baseX, this.baseY - this.swingRange);
            } else {
                this.mount.setTarget(this.baseX, this.baseY + this.swingRange);
            }
            super.fire2();
            // After a forward shot, the animation time jumps to swingSpeed and the duration
            // returns to the value saved in setAnimation. After a backward shot, the duration
            // becomes just under swingSpeed.
            if (this.swingForward) {
                this.animTime = this.swingSpeed;
                this.animDuration = this.savedAngle;
            } else {
                this.animDuration = (this.swingSpeed - 1.0E-3F);
            }
            this.swingForward = (!this.swingForward);
        }
    }

    @Override
    public final void setAnimation(FrameAnimation paramFrameAnimation) {
        super.setAnimation(paramFrameAnimation);
        // The swing speed is the animation duration times the swing base plus a small epsilon,
        // e.g. duration 0.5 and base 2 give 1.0001. animDuration is saved only after the parent
        // has set it.
        this.swingSpeed = (paramFrameAnimation.getDuration() * this.swingBase + 1.0E-4F);
        this.savedAngle = this.animDuration;
    }

    public final void setSwingRange(int paramInt) {
        this.swingRange = paramInt;
    }

    public final void setInitialAngle(float paramFloat) {
        this.angleOffset = paramFloat;
    }

    @Override
    public final void setMount(WeaponControl paramWeaponBehavior) {
        super.setMount(paramWeaponBehavior);
        // The base point comes from the mount's range and damage getters.
        this.baseX = paramWeaponBehavior.getRange();
        this.baseY = paramWeaponBehavior.getDamage();
        if ((paramWeaponBehavior instanceof MultiShotWeapon)) {
            ((MultiShotWeapon) paramWeaponBehavior).enableDualBarrel(this.swingRange);
        } else if ((paramWeaponBehavior instanceof SpreadWeapon)) {
            ((SpreadWeapon) paramWeaponBehavior).enableDualBarrel(this.swingRange);
        }
    }
}
