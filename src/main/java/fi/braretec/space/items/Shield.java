/*
 * A ship's energy shield item. It takes incoming damage before the hull, regenerates in steps over
 * time and stays down for five seconds once emptied. absorbDamage() takes each hit and returns the
 * part that passes through. update() moves the collision circle to the item's position and handles
 * the down timer and regeneration. The setters and fillFrom() cap the current value at maxShield.
 */
package fi.braretec.space.items;

import fi.braretec.framework.collision.Circle;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.utils.XmlNode;

public final class Shield extends BaseItem {
    private float shield;
    /**
     * Seconds left before regeneration may resume after the shield was emptied.
     */
    private float downTimer;
    /**
     * Time since the last regeneration step; it keeps growing while the shield is full or down, so
     * the first step after that comes at once.
     */
    private float regenTimer;
    /**
     * Passed to the hit effect as its ratio; it starts at 1.
     */
    private float hitRatio;
    private int regenRate;
    private boolean drawShield;

    private boolean enabled;
    private boolean depleted;
    private Shield$ShieldType shieldType;
    private int maxShield;
    private final Circle bounds;

    public Shield(final ShipPart parent, final int radius) {
        super(parent, 10);
        shieldType = Shield$ShieldType.Normal;
        hitRatio = 1f;
        bounds = new Circle(0, 0, radius);
        drawShield = true;
        setTargetable(false);
        enabled = true;
    }

    public final void setRegenRate(final int regen) {
        regenRate = regen;
    }

    @Override
    public final void load(final XmlNode node) {
        super.load(node);
        drawShield = node.getBoolean("draw", true);
        shield = node.getInt("s", 0);
        // Defaults are no charge, a capacity of 100 and 10 per step. An unknown type name makes
        // valueOf throw IllegalArgumentException, and the loaded charge is not capped here.
        maxShield = node.getInt("max", 100);
        regenRate = node.getInt("sr", 10);
        shieldType = Shield$ShieldType.valueOf(node.getAttribute(
                "type",
                Shield$ShieldType.Normal.toString()));
    }

    @Override
    public final void update(final float delta) {
        super.update(delta);
        this.bounds.setPosition(this.targetVector);
        if (disabled) {
            // A disabled shield is held at zero on every update.
            shield = 0;
        }
        else {
            regenTimer += delta;
            if (depleted) {
                downTimer -= delta;
                if (downTimer < 0) {
                    depleted = false;
                }
            }
            if (!depleted && shield < maxShield) {
                // One step every half second: with a regen of 10 that is 20 per second, capped at
                // maxShield.
                if (regenTimer > 0.5f) {
                    hasEnergy(1.0f);
                    regenTimer = 0f;
                    shield += regenRate;
                    if (shield > maxShield) {
                        shield = maxShield;
                    }
                }
            }
        }
    }

    public final void setShield(final int shield) {
        this.shield = shield;
        if (this.shield > maxShield) {
            this.shield = maxShield;
        }
    }

    public final float absorbDamage(final float x, final float y, float damage) {
        if (shield > 0) {
            // The hit effect is shown only while charged and when the point is not deep inside the
            // circle, that is, at a squared distance of at least the radius squared minus 100.
            if (!(targetVector.dst2(x, y) < bounds.radiusSquared - 100)) {
                GeometryUtils.tmp.x = x;
                GeometryUtils.tmp.y = y;
                final float hitAngle = GeometryUtils.angleBetweenVectors(shipPart.getShip().getPosition(),
                        GeometryUtils.tmp) - 90;
                CollidableEffects.effects.spawnHitEffect(x, y, hitAngle, hitRatio, targetVector
                        );
            }
        }
        // Damage below the charge is fully absorbed; otherwise the remainder passes through. A
        // charge of 30 and damage of 50 return 20, while damage of exactly 30 returns 0 but still
        // empties the shield.
        if (shield > damage) {
            shield -= damage;
            return 0f;
        }
        damage -= shield;
        shield = 0f;
        // The five-second down time starts only on the first emptying; hits while the shield is
        // down do not extend it.
        if (!depleted) {
            depleted = true;
            downTimer = 5f;
        }
        return damage;
    }

    public final void setMaxShield(final int value) {
        maxShield = value;
        if (shield > maxShield) {
            shield = maxShield;
        }
    }

    @Override
    public final int getCapacity() {
        return maxShield;
    }

    public final int getShield() {
        return (int)shield;
    }

    public final boolean isDepleted() {
        return depleted;
    }

    public final void weaken(final float value) {
        hitRatio = 0.3f;
    }

    @Override
    public final void renderUnder(final Renderer renderer) {}

    public final Shape getBounds() {
        return bounds;
    }

    @Override
    public final boolean canTarget(final TargetStrategy$AttackPriority priority) {
        return false;
    }

    @Override
    public final void renderOver(final Renderer renderer) {}

    public final boolean isFull() {
        return shield >= maxShield;
    }

    public final float fillFrom(float value) {
        // Only whole points move: a max of 100 with a charge of 80.5 leaves 19 free, so offering
        // 30 returns 11, and offering 5.7 moves 5 and returns 0.7.
        final int space = (int)(maxShield - shield);
        if (space > 0) {
            final int moved = (int)Math.min(space, value);
            shield += moved;
            value -= moved;
        }
        return value;
    }

    public final void restoreFull() {
        shield = maxShield;
    }
}
