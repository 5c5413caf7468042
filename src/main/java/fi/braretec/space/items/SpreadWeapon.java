/*
 * Spread projectile weapon. Each stop call emits bulletCount bullets with random headings in the
 * spread cone, with optional split barrels. The bullets are spawned through the enemy bullet path,
 * driven by the configured gunStyle updater and positioned with the unhalved animation size. A
 * second timing value is derived from the range. GeometryUtils.tmp is shared scratch space that is
 * read out right after each rotate. OscillatingTurret.setMount can turn on the dual barrel.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;

public final class SpreadWeapon extends ProjectileWeapon {
    private int dualOffset;
    private boolean dualBarrel;
    private int bulletCount;
    /**
     * Total cone width in degrees; headings are spread uniformly across it.
     */
    private float spreadAngle;

    public SpreadWeapon(BaseWeapon paramBaseWeapon,
                        BaseWeapon$WeaponClass weaponClass, int paramInt,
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
        GeometryUtils.tmp.x = cellX;
        // In dual mode, the first barrel is shifted by -dualOffset in the weapon's local y before
        // rotation.
        if (dualBarrel) {
            GeometryUtils.tmp.y = (cellY - dualOffset);
        } else {
            GeometryUtils.tmp.y = cellY;
        }
        GeometryUtils.tmp.rotate(f1);
        float f2 = localVector2.x + GeometryUtils.tmp.x;
        float f3 = localVector2.y + GeometryUtils.tmp.y;
        for (int i = 0; i < bulletCount; i++) {
            // e.g. rotation 0 and spread 30 give headings from -15 up to 15 degrees.
            float f4 = f1 + Game.random.nextFloat() * this.spreadAngle
                    - this.spreadAngle * 0.5F;
            float f5 = MathUtils.cosDeg(f4);
            float f6 = MathUtils.sinDeg(f4);
            float f7 = f5 * this.damageValue;
            float f8 = f6 * this.damageValue;
            float f9;
            float f10;
            // Only bullet index 1 uses the +dualOffset barrel; every other bullet fires from the
            // first barrel.
            if ((this.dualBarrel) && (i == 1)) {
                GeometryUtils.tmp.x = cellX;
                GeometryUtils.tmp.y = (cellY + dualOffset);
                GeometryUtils.tmp.rotate(f1);
                f9 = localVector2.x + GeometryUtils.tmp.x;
                f10 = localVector2.y + GeometryUtils.tmp.y;
            } else {
                f9 = f2;
                f10 = f3;
            }
            // Spawned with the base rotation; the spread heading is carried only by the direction
            // components.
            Bullet localBullet = CollidableEffects
                    .spawnEnemyBullet(f9, f10, f1);
            localBullet.playerOwned = flag;
            localBullet.impactAnimation = impactAnim;
            localBullet.setAnimation(bulletAnim);
            // The animation scale and length are passed unhalved here.
            localBullet.setPosition(animScale, animLengthValue);
            localBullet.depth = f7;
            localBullet.lifetime = f8;
            localBullet.showEffects = weapon.fired;
            localBullet.secondaryDamage = secondaryDamage;
            localBullet.frameCount = hullDamage;
            localBullet.power = shieldDamage;
            localBullet.owner = weapon.world;
            localBullet.targetStrategy.attackPriority = weapon.attackPriority;
            localBullet.type = bulletType;
            // The range divided by the scaling factor, e.g. range 600 and damageValue 300 give 2.
            localBullet.fadeOutTime = ((float) weapon.getRange() / damageValue);
            localBullet.setUpdater(gunStyle);
            // That result minus offset plus two animation frames, e.g. 2 - 0.5 + 2 * 0.05 = 1.6.
            localBullet.initialAlpha = (localBullet.fadeOutTime - offset + bulletAnim.frameDuration * 2.0F);
            if (hasEffect) {
                localBullet.drawable = effectPool.obtain();
                localBullet.drawable.setPosition(f2, f3);
                localBullet.offsetX = effectW;
                localBullet.offsetY = effectH;
                localBullet.listener = this;
            }
            localBullet.listener = this;
        }
        if (sound != null) {
            sound.play();
        }
    }

    /**
     * OscillatingTurret.setMount also calls this with its swing range.
     */
    public final void enableDualBarrel(int paramInt) {
        dualOffset = paramInt;
        dualBarrel = true;
    }
}
