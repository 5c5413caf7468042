/*
 * Hitscan rail weapon. Each stop call casts a ray from the rotated barrel position along the
 * weapon heading, up to the weapon's range. If an entity is found, it gets the impact effects and
 * the damage; otherwise the shot ends at full range. When a trail effect is configured, it is
 * filled with points along the shot line and handed to the effect manager together with the
 * gradient time from the flavor data.
 */
package fi.braretec.space.items;

import fi.braretec.jump.data.RailFlavorData;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.TrailEffect;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.managers.TargetCandidate;

public final class RailWeapon extends ProjectileWeapon {
    private final float gradientTime;

    public RailWeapon(BaseWeapon  paramBaseWeapon, BaseWeapon$WeaponClass paramWeaponClass, RailFlavorData railFlavorData) {
        super(paramBaseWeapon, paramWeaponClass);
        this.gradientTime = railFlavorData.gradientTime;
    }

    @Override
    public final void updateWeapon(float paramFloat) {
        super.updateWeapon(paramFloat);
    }

    @Override
    public final void stop() {
        Vector2  localVector2 = this.weapon.getLeadPosition();
        float f1 = this.weapon.getRotation();
        float cos = MathUtils.cosDeg(f1);
        float sin = MathUtils.sinDeg(f1);
        // The full-range offset along the heading; the trail receives it as motion only when
        // nothing was hit.
        float f2 = cos * this.range;
        float f3 = sin * this.range;
        GeometryUtils.tmp.x = cellX;
        GeometryUtils.tmp.y = cellY;
        GeometryUtils.tmp.rotate(f1);
        float f4 = localVector2.x + GeometryUtils.tmp.x;
        float f5 = localVector2.y + GeometryUtils.tmp.y;
        int range = this.weapon.getRange();

        // The ray starts at the barrel point, runs along the heading up to the weapon range,
        // excludes the firing ship and is filtered by the attack priority.
        TargetCandidate target = EntityManager.instance.aimAtEntity(f4, f5, f1, range,weapon.shipPart.getShip(),weapon.attackPriority);
        if (target.active) {
            if(impactAnim != null) {
                CollidableEffects.effects.addEffect(target.targetX, target.targetY, impactAnim);
            }
            if (animations != null) {
                Group group = animations.obtain();
                group.transform(target.targetX, target.targetY, 1.0f, 1.0f, f1);
                group.reset();
            }
            target.target.takeHit(target.targetX, target.targetY, this.hullDamage, this.shieldDamage, weapon.attackPriority, this.flag);
        } else {
            // On a miss, the candidate's coordinates are overwritten with the range end point, so
            // the trail code below handles hits and misses the same way.
            target.targetX = f4 + range * cos;
            target.targetY = f5 + range * sin;
        }

        if (hasEffect) {
            TrailEffect trailEffect = effectPool.obtain();
            trailEffect.setPosition(f4, f5);
            trailEffect.reset();
            trailEffect.extend(f4, f5, f1);

            // Intermediate points spread evenly along the beam
            for (int i = 1; i < trailEffect.getPointCount() - 3; ++i) {
                float progress = (float) i / trailEffect.getPointCount();
                trailEffect.extend((target.targetX - f4) * progress + f4, progress * (target.targetY - f5) + f5, f1);
            }

            trailEffect.extend(target.targetX, target.targetY, f1);
            // A hit trail gets zero motion while a miss keeps the full-range vector; the returned
            // trail's listener is set to this weapon.
            CollidableEffects.effects.addTrail(trailEffect, target.targetX, target.targetY,
                    effectW, effectH, target.active ? 0.0F : f2, target.active ? 0.0F : f3, f1, 3.0F, this.gradientTime).listener = this;
        }

        if (sound != null) {
            sound.play();
        }
    }
}
