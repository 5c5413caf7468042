/*
 * Base for a weapon's visual and sound side. It takes a snapshot of the weapon's damage, critical
 * and accuracy attributes on each fire(), stores a target cell, and plays pooled animation groups
 * where its projectile sprites are removed. loadAnimations() must be called first for any
 * animation to show, and until then every animation method does nothing. Each group played lives
 * for 3 seconds of updates before it is reset and removed.
 */
package fi.braretec.space.items;

import fi.braretec.framework.Game;
import fi.braretec.framework.PooledList;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.sprites.GeneratedAssetPool;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteListener;
import fi.braretec.framework.library.Audio;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;

public abstract class WeaponFx implements WeaponControl, SpriteListener {
    protected final BaseWeapon weapon;
    protected final BaseWeapon$WeaponClass weaponClass;

    // weapon info
    protected int hullDamage;
    protected int shieldDamage;
    protected float critChance;
    protected float accuracy;
    protected int range;
    protected int cellX;
    protected int cellY;
    protected Audio sound;

    protected PooledList<Group> animations;

    public WeaponFx(final BaseWeapon weapon, final BaseWeapon$WeaponClass weaponClass) {
        this.weapon = weapon;
        this.weaponClass = weaponClass;
    }

    @Override
    public final PooledList<Group> getAnimationSet() {
        return animations;
    }

    public final void playSound(final String assetName) {
        // Null names and unknown sounds are ignored; a sound that is found has its load queued.
        if (assetName != null) {
            sound = Game.audio.getSound(assetName);
            if (sound != null) {
                sound.queueSoundLoad();
            }
        }
    }

    @Override
    public final int getAmmo() {
        return hullDamage;
    }

    @Override
    public final int getReload() {
        return shieldDamage;
    }

    @Override
    public void updateWeapon(final float delta) {
        if (animations != null) {
            for (final Group g : animations) {
                g.update(delta);
                // Groups older than 3 seconds are reset and taken off the list.
                if (g.getElapsed() > 3) {
                    g.reset();
                    animations.remove();
                }
            }
        }
    }

    @Override
    public void renderWeapon(final Renderer renderer) {
        if (animations != null) {
            for (final Group g : animations) {
                g.renderTo(renderer);
            }
        }
    }

    @Override
    public final void onRemoved(final Sprite parent) {
        if (animations != null) {
            // A new group is taken from the pool, placed at the removed sprite's position and
            // rotation, and restarted.
            final Group g = animations.obtain();
            // animation will be freed after reaching 3 seconds
            g.transform(parent.posX, parent.posY, 1f, 1f, parent.rotation);
            g.reset();
        }
    }

    public void loadAnimations(final GenData animSet) {
        if (animSet != null) {
            final GeneratedAssetPool assetPool = Game.audio.getFont(animSet.getId());
            // Groups are drawn from the asset pool of the animation set's id.
            animations = new PooledList<Group>(false, 5, assetPool.getInstances());
        }
    }

    @Override
    public void reload() {
        if (animations != null) {
            // Resetting before freeAll leaves every group at its start for reuse.
            for (final Group group : animations) {
                group.reset();
            }
            animations.freeAll();
        }
    }

    @Override
    public final BaseWeapon$WeaponClass getWeaponClass() {
        return weaponClass;
    }

    @Override
    public void fire() {
        // Damage values are read on each shot and floored at 0; critical and accuracy are taken as
        // they are.
        hullDamage = (int)weapon.getAttribute(JumpItemData$ItemAttribute.HullDamage);
        if (hullDamage < 0) {
            hullDamage = 0;
        }
        shieldDamage = (int)weapon.getAttribute(JumpItemData$ItemAttribute.ShieldDamage);
        if (shieldDamage < 0) {
            shieldDamage = 0;
        }
        critChance = this.weapon.getAttribute(JumpItemData$ItemAttribute.Critical);
        accuracy = this.weapon.getAttribute(JumpItemData$ItemAttribute.Accuracy);
    }

    @Override
    public final void setTarget(final int cellX, final int cellY) {
        this.cellX = cellX;
        this.cellY = cellY;
    }

    @Override
    public final int getRange() {
        return cellX;
    }

    @Override
    public final int getDamage() {
        return cellY;
    }
}
