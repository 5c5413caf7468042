/*
 * A ship-mounted weapon that fires through a mount, plays a firing animation and can fire in
 * bursts. Point-defense turrets go through fire2() on every fire() call without paying energy,
 * start with hold fire off and get 1.5 times the range. Heavy turrets start holding fire and pay
 * energyCost per shot. fire2() drives the animation and the burst counter, and onFire() ends a
 * burst. update() advances the animation and then the mount on each frame.
 */
package fi.braretec.space.items;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.entities.TargetStrategy;

public class Turret extends BaseWeapon {
    protected final Turret$TurretType turretType;
    protected float energyCost;
    protected boolean pointDefense;
    protected FrameAnimation animation;
    protected float animDuration;
    /**
     * The time a shot starts the animation at: one frame duration plus a small margin.
     */
    protected float animEnd;
    protected float animTime;
    protected boolean animating;
    protected boolean hasBurst;
    protected boolean bursting;
    /**
     * Extra shots after the first one in a burst; 0 means no burst.
     */
    protected int burstSize;
    protected int burstCount;
    /**
     * Seconds between shots within a burst.
     */
    protected float burstDelay = 0.15f;
    protected boolean mirrored;

    public Turret(final ShipPart shipPart, final Turret$TurretType type) {
        super(shipPart, 10);
        setReadyToFire(true);
        // Targets the closest ship and aims at its hull.
        this.targetStrategy.shipPriority = TargetStrategy.ShipPriority.Closest;
        this.targetStrategy.attackPriority = TargetStrategy$AttackPriority.Hull;
        this.aiming = false;
        this.turretType = type;
        pointDefense = Turret$TurretType.PD == type;

        // Heavy turrets start holding fire, and point-defense turrets start free to fire.
        setHoldFire(!pointDefense);
        setSweeping(true);
    }

    public final Turret$TurretType getTurretType() {
        return this.turretType;
    }

    public final boolean isPointDefense() {
        return this.pointDefense;
    }

    public final void setPointDefense(final boolean pointDefense) {
        this.pointDefense = pointDefense;
    }

    /**
     * A turret on a mirrored slot is drawn flipped across its barrel.
     */
    public final void setMirrored(final boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setAnimation(final FrameAnimation anim) {
        animation = anim;
        animDuration = animation.getDuration();
        animEnd = animation.frameDuration + 0.0001f;
        anim.setFlipped(true);
    }

    @Override
    public final void update(final float delta) {
        super.update(delta);
        if (animating) {
            animTime += delta;
            // After a shot the animation runs from animEnd to its full duration, then rests at
            // time 0.
            if (animTime > animDuration) {
                animating = false;
                animTime = 0f;
            }
        }
        else {
            animTime = 0;
        }

        mount.updateWeapon(delta);
    }

    @Override
    public final boolean isTurret() {
        return true;
    }

    @Override
    public final boolean canTarget(final TargetStrategy$AttackPriority priority) {
        return priority == TargetStrategy$AttackPriority.Turrets;
    }

    @Override
    public final void renderUnder(final Renderer renderer) {
        // A mirrored turret is drawn with its second scale set to -1.
        renderer.drawFrameAlpha(animation, animTime, alpha, targetVector.x,
                targetVector.y, 1f, mirrored ? -1f : 1f, rotation);
    }

    @Override
    protected final void fire() {
        if (!pointDefense) {
            // A heavy turret must be enabled, mid-burst or shooting, and must pay energy unless
            // mid-burst; energy is still asked for first, so a mid-burst shot pays when it can.
            if ((disabled2 == false || bursting || shooting) && (hasEnergy(energyCost) || bursting)) {
                fire2();
            }
        }
        else {
            // independent point defense guns
            fire2();
        }
    }

    protected void fire2() {
        mount.stop();
        this.animTime = animEnd;
        animating = true;

        // Without a burst, the cooldown timer is set to 0.
        if (!hasBurst) {
            this.cooldownTimer2 = 0f;
        }
        else {
            bursting = true;
            this.cooldownTimer2 = cooldown - burstDelay;
            burstCount++;
            // With a burstSize of 2 the count goes 1, 2, 3, and the third call ends the burst, so
            // a burst has burstSize + 1 shots; cooldownTimer2 is then set to 3 * 0.15 = 0.45.
            if (burstCount > burstSize) {
                bursting = false;
                burstCount = 0;
                cooldownTimer2 = (burstSize + 1) * burstDelay;
            }
            else {
                // Each follow-up shot swaps the spread side and widens it 1.4 times.
                spread = -spread * 1.4f;
                retargetTimer = 5;
                spreadTarget = -spreadTarget;
            }
        }
    }

    public final int getBurstSize() {
        return this.burstSize;
    }

    @Override
    public final void onFire() {
        // Firing marks the weapon as fired and cancels any burst in progress.
        fired = true;
        bursting = false;
        burstCount = 0;
    }

    @Override
    public final void renderOver(final Renderer renderer) {
        mount.renderWeapon(renderer);
    }

    @Override
    public final void initialize() {
        super.initialize();
        energyCost = getAttribute(JumpItemData$ItemAttribute.EnergyCost);
        burstSize = (int)getAttribute(JumpItemData$ItemAttribute.Burst);
        if (burstSize > 0) {
            hasBurst = true;
        }
        else {
            hasBurst = false;
        }
        setDamage(getAttribute(JumpItemData$ItemAttribute.Accuracy));
        // Point-defense range grows by half and is kept squared: a range of 200 becomes 300,
        // stored as 90000.
        if (pointDefense) {
            float range = getAttribute(JumpItemData$ItemAttribute.Range);
            range *= 1.5f;
            setMaxRangeSquared(range * range);
        }
    }

    public final void setPaused(final boolean paused) {
        mount.setFiring(paused);
    }

    public final void clearEffects() {
        mount.reload();
    }

    public final void setReloading(final boolean on) {
        if (on) {
            cooldownTimer2 = 0f;
        }
        else {
            cooldownTimer2 = cooldown;
        }
    }
}
