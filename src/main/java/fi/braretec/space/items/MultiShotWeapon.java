/*
 * Homing multi-shot weapon. Each stop call spawns bulletCount player bullets from the barrel
 * position, each with a random heading inside the spread cone, and copies the weapon's damage,
 * animation and targeting settings onto each bullet. With dual barrel enabled, the muzzle is split
 * on either side of the cell offset. GeometryUtils.tmp is shared scratch space, so each barrel
 * position is read out of it right after its rotate. Every bullet reports back to this weapon as
 * its listener.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;

public final class MultiShotWeapon extends GuidedWeapon {
    /**
     * Offset of each barrel from cellY in the weapon's local y. It is only used once
     * enableDualBarrel sets dualBarrel.
     */
    private int dualOffset;
    private boolean dualBarrel;
    private int bulletCount;
    /**
     * Full width of the random heading cone, in degrees.
     */
    private float spreadAngle;

    public MultiShotWeapon(BaseWeapon paramBaseWeapon,
                           BaseWeapon$WeaponClass weaponClass, int paramInt,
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
        Vector2 localVector2 = weapon.getLeadPosition();
        float f1 = weapon.getRotation();
        GeometryUtils.tmp.x = cellX;
        // The barrel offset is built in weapon space and then rotated to the weapon heading. In
        // dual mode this first barrel sits dualOffset below cellY.
        if (dualBarrel) {
            GeometryUtils.tmp.y = (cellY - this.dualOffset);
        } else {
            GeometryUtils.tmp.y = cellY;
        }
        GeometryUtils.tmp.rotate(f1);
        float f2 = localVector2.x + GeometryUtils.tmp.x;
        float f3 = localVector2.y + GeometryUtils.tmp.y;
        for (int i = 0; i < bulletCount; i++) {
            // The heading is uniform across the cone around the rotation, e.g. rotation 90 and
            // spread 20 give 80 up to 100 degrees.
            float f4 = f1 + Game.random.nextFloat() * spreadAngle - spreadAngle * 0.5F;
            float f5 = MathUtils.cosDeg(f4);
            float f6 = MathUtils.sinDeg(f4);
            // The unit direction scaled by damageValue; the same factor divides the range further
            // down.
            float f7 = f5 * damageValue;
            float f8 = f6 * damageValue;
            float f9;
            float f10;
            // Only the second bullet uses the barrel at cellY + dualOffset. With dual barrel and 3
            // bullets, bullets 0 and 2 both leave from the first barrel.
            if ((dualBarrel) && (i == 1)) {
                GeometryUtils.tmp.x = cellX;
                GeometryUtils.tmp.y = (cellY + this.dualOffset);
                GeometryUtils.tmp.rotate(f1);
                f9 = localVector2.x + GeometryUtils.tmp.x;
                f10 = localVector2.y + GeometryUtils.tmp.y;
            } else {
                f9 = f2;
                f10 = f3;
            }
            // The bullet is spawned with the unspread weapon rotation; the spread heading reaches
            // it only through the direction components.
            Bullet localBullet = CollidableEffects.spawnPlayerBullet(f9, f10, f1);
            localBullet.impactAnimation = impactAnim;
            localBullet.scaleX = 0.3F;
            localBullet.scaleY = 0.3F;
            localBullet.playerOwned = flag;
            localBullet.setAnimation(bulletAnim);
            localBullet.setPosition(animScale * 0.5F, animLengthValue * 0.5F);
            localBullet.depth = f7;
            localBullet.lifetime = f8;
            localBullet.showEffects = weapon.fired;
            localBullet.frameCount = hullDamage;
            localBullet.power = shieldDamage;
            localBullet.secondaryDamage = secondaryDamage;
            localBullet.fadeOutTime = accuracy;
            localBullet.layer = shotCount;
            localBullet.finalAlpha = damageValue;
            localBullet.owner = weapon.world;
            localBullet.targetStrategy.attackPriority = weapon.attackPriority;
            localBullet.type = bulletType;
            // The range divided by the scaling factor, e.g. range 1000 and damageValue 500 give 2.
            localBullet.initialAlpha = ((float) weapon.getRange() / damageValue);
            localBullet.setUpdater(CollidableEffects.homingUpdater);
            // No target is preset, and the homing updater attached above drives the bullet.
            localBullet.target = null;
            if (hasEffect) {
                localBullet.drawable = effectPool.obtain();
                // The effect is placed at the first barrel position, including for the bullet
                // fired from the second barrel.
                localBullet.drawable.setPosition(f2, f3);
                localBullet.offsetX = effectW;
                localBullet.offsetY = this.effectH;
            }
            localBullet.listener = this;
        }
        if (sound != null) {
            sound.play();
        }
    }

    public final void enableDualBarrel(int offset) {
        this.dualOffset = offset;
        this.dualBarrel = true;
    }
}
