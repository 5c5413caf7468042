package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.RandomSource;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;

/**
 * Unguided counterpart of MultiShotWeapon. It spawns bulletCount straight bullets per shot, spread
 * randomly across spreadAngle.
 */
public final class SpreadWeapon extends ProjectileWeapon {
    private int dualOffset;
    private boolean dualBarrel;
    private int bulletCount;
    private float spreadAngle;

    public SpreadWeapon(BaseWeapon paramBaseWeapon,
                        BaseWeapon.WeaponClass weaponClass, int paramInt,
                        float spreadAngle) {
        super(paramBaseWeapon, weaponClass);
        bulletCount = paramInt;
        this.spreadAngle = spreadAngle;
    }

    public final int getBulletCount() {
        return bulletCount;
    }

    @Override
    public final void stop() {
        Vector2 localVector2 = weapon.getLeadPosition();
        float f1 = weapon.getRotation();
        GeometryUtils.tmp.x = offsetX;
        if (dualBarrel) {
            GeometryUtils.tmp.y = (offsetY - dualOffset);
        } else {
            GeometryUtils.tmp.y = offsetY;
        }
        GeometryUtils.tmp.rotate(f1);
        float f2 = localVector2.x + GeometryUtils.tmp.x;
        float f3 = localVector2.y + GeometryUtils.tmp.y;
        for (int i = 0; i < bulletCount; i++) {
            // Uniform random heading centred on the barrel angle, covering spreadAngle degrees in
            // total.
            float f4 = f1 + RandomSource.random.nextFloat() * this.spreadAngle
                    - this.spreadAngle * 0.5F;
            float f5 = MathUtils.cosDeg(f4);
            float f6 = MathUtils.sinDeg(f4);
            float f7 = f5 * this.range;
            float f8 = f6 * this.range;
            float f9;
            float f10;
            // Only bullet index 1 fires from the second barrel at +dualOffset. Every other bullet
            // uses the -dualOffset muzzle.
            if ((this.dualBarrel) && (i == 1)) {
                GeometryUtils.tmp.x = offsetX;
                GeometryUtils.tmp.y = (offsetY + dualOffset);
                GeometryUtils.tmp.rotate(f1);
                f9 = localVector2.x + GeometryUtils.tmp.x;
                f10 = localVector2.y + GeometryUtils.tmp.y;
            } else {
                f9 = f2;
                f10 = f3;
            }
            Bullet localBullet = CollidableEffects
                    .spawnEnemyBullet(f9, f10, f1);
            localBullet.playerOwned = weapon.playerOwned;
            localBullet.hitEffect = hitEffect;
            localBullet.setShape(collisionShape);
            localBullet.setSize(width, height);
            localBullet.vx = f7;
            localBullet.vy = f8;
            localBullet.targetsShips = targetsShips;
            localBullet.secondaryDamage = secondDamage;
            localBullet.damage = damage;
            localBullet.force = force;
            localBullet.ownerEntity = weapon.ownerEntity;
            localBullet.aim.target = weapon.targetStrategy;
            localBullet.kind = kind;
            // Lifetime is the ratio of the weapon's range to this behaviour's range, so a larger
            // weapon range keeps bullets alive longer.
            localBullet.lifetime = ((float) weapon.getRange() / range);
            localBullet.setListener(spreadListener);
            // Derived from the lifetime computed just above, so this line must stay after it.
            localBullet.speedScale = (localBullet.lifetime - rangeOffset + collisionShape.radius * 2.0F);
            if (hasEffect) {
                localBullet.trail = ribbonTrail.getRibbon();
                localBullet.trail.setPosition(f2, f3);
                localBullet.scale = effectW;
                localBullet.rotation = effectH;
                localBullet.owner2 = this;
            }
            localBullet.owner2 = this;
        }
        if (burst != null) {
            burst.stop();
        }
    }

    /**
     * Makes shots alternate between two barrels separated by 2 × paramInt across the mount axis.
     */
    public final void enableDualBarrel(int paramInt) {
        dualOffset = paramInt;
        dualBarrel = true;
    }
}
