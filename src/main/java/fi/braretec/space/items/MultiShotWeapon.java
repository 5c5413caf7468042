package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.RandomSource;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;

/**
 * Shotgun-style homing weapon that spawns bulletCount player bullets per shot. Each bullet gets a
 * random heading within spreadAngle.
 */
public final class MultiShotWeapon extends GuidedWeapon {
    private int dualOffset;
    private boolean dualBarrel;
    private int bulletCount;
    private float spreadAngle;

    public MultiShotWeapon(BaseWeapon paramBaseWeapon,
                           BaseWeapon.WeaponClass weaponClass, int paramInt,
                           float spreadAngla) {
        super(paramBaseWeapon, weaponClass);
        bulletCount = paramInt;
        spreadAngle = spreadAngla;
    }

    public final int getBulletCount() {
        return bulletCount;
    }

    @Override
    public final void stop() {
        // With dual barrel on, every bullet except index 1 leaves from the barrel shifted by
        // -dualOffset.
        Vector2 localVector2 = weapon.getLeadPosition();
        float f1 = weapon.getRotation();
        GeometryUtils.tmp.x = offsetX;
        if (dualBarrel) {
            GeometryUtils.tmp.y = (offsetY - this.dualOffset);
        } else {
            GeometryUtils.tmp.y = offsetY;
        }
        GeometryUtils.tmp.rotate(f1);
        float f2 = localVector2.x + GeometryUtils.tmp.x;
        float f3 = localVector2.y + GeometryUtils.tmp.y;
        for (int i = 0; i < bulletCount; i++) {
            // The heading is uniform in [f1 - spread/2, f1 + spread/2). For example, with f1 = 90
            // and spread 20, bullets fly between 80 and 100 degrees.
            float f4 = f1 + RandomSource.random.nextFloat() * spreadAngle - spreadAngle * 0.5F;
            float f5 = MathUtils.cosDeg(f4);
            float f6 = MathUtils.sinDeg(f4);
            float f7 = f5 * range;
            float f8 = f6 * range;
            float f9;
            float f10;
            // Only the second bullet uses the +dualOffset barrel. With one bullet, the second
            // barrel never fires.
            if ((dualBarrel) && (i == 1)) {
                GeometryUtils.tmp.x = offsetX;
                GeometryUtils.tmp.y = (offsetY + this.dualOffset);
                GeometryUtils.tmp.rotate(f1);
                f9 = localVector2.x + GeometryUtils.tmp.x;
                f10 = localVector2.y + GeometryUtils.tmp.y;
            } else {
                f9 = f2;
                f10 = f3;
            }
            // The spawn rotation is the barrel angle f1, not the spread heading. Velocity (vx, vy)
            // carries the spread.
            Bullet localBullet = CollidableEffects.spawnPlayerBullet(f9, f10, f1);
            localBullet.hitEffect = this.hitEffect;
            localBullet.radius = 0.3F;
            localBullet.speed = 0.3F;
            localBullet.playerOwned = weapon.playerOwned;
            localBullet.setShape(collisionShape);
            localBullet.setSize(width * 0.5F, height * 0.5F);
            localBullet.vx = f7;
            localBullet.vy = f8;
            localBullet.targetsShips = targetsShips;
            localBullet.damage = damage;
            localBullet.force = this.force;
            localBullet.secondaryDamage = secondDamage;
            localBullet.lifetime = lifeTime;
            localBullet.turnRate = turnRate;
            localBullet.range = range;
            localBullet.ownerEntity = weapon.ownerEntity;
            localBullet.aim.target = weapon.targetStrategy;
            localBullet.kind = kind;
            // Ratio of the weapon's range to this behaviour's range. For example, 600 / 300 gives
            // 2.
            localBullet.speedScale = ((float) weapon.getRange() / range);
            localBullet.setListener(CollidableEffects.homingUpdater);
            localBullet.target = null;
            if (hasEffect) {
                localBullet.trail = ribbonTrail.getRibbon();
                // The trail starts at the first barrel even for the bullet from the second barrel.
                localBullet.trail.setPosition(f2, f3);
                localBullet.scale = effectW;
                localBullet.rotation = this.effectH;
            }
            localBullet.owner2 = this;
        }
        if (burst != null) {
            burst.stop();
        }
    }

    /**
     * Called by OscillatingTurret with its swing range as the barrel separation. Dual barrel
     * cannot be turned off again.
     */
    public final void enableDualBarrel(int offset) {
        this.dualOffset = offset;
        this.dualBarrel = true;
    }
}
