/*
 * Models a ship's engine item. It turns the Speed and Thrusters attributes, reduced by the ship's
 * size, into the ship's speed and turn rate, and it runs the FTL drive charge. The charge counts
 * down by ftlRegen per second in update(), and crossing zero sends FTLCharged to the listener
 * once, until resetCharge() rearms it. An EMP makes the reported FTL distance and range zero, and
 * clearing the EMP restarts the charge. initialize() reads the size-reduced attributes through the
 * ship's stats and pushes them into the ship's mover, so the ship and its stats must be in place
 * first.
 */
package fi.braretec.space.items;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipStats;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

public final class Motor extends BaseItem {
    private int speed;
    private float thrusterPower;

    private boolean empActive;

    /**
     * FTL reach in jumps; ftlRange holds the same reach in pixels, squared, at 50 pixels per jump.
     */
    private int ftlDistance;
    private float ftlRange;
    /**
     * Charge left to run down; a value below zero means the drive is ready.
     */
    private float ftlCharge;

    private MotorListener listener;
    private SpaceShip ship;

    private float ftlMaxCharge;
    private float ftlRegen;
    /**
     * True while a charge cycle is running and FTLCharged has not yet been sent for it.
     */
    private boolean ftlCharging;
    /**
     * Scales ftlRegen: 0.8 in black hole and storm sectors, 1 elsewhere.
     */
    private float regenMultiplier;

    public Motor(final ShipPart shipPart) {
        super(shipPart, 1);
        setTargetable(false);
        ship = shipPart.getShip();
        // The charge starts at 0, so the first update with positive regen drops it below zero and
        // sends FTLCharged, unless load() has set a larger value.
        ftlMaxCharge = 100;
        ftlRegen = 6;
        ftlCharging = true;
        regenMultiplier = 1f;
    }

    public final void setListener(final MotorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void save(final XmlNode node) {
        super.save(node);
        // Charge and EMP state are written only when a listener is attached, and empd is written
        // only when the EMP is on.
        if (listener != null) {
            node.setAttribute("ftlr", ftlCharge);
            if (empActive) {
                node.setAttribute("empd", "1");
            }
        }
    }

    @Override
    public final void load(final XmlNode node) {
        super.load(node);
        // A missing ftlr keeps the current charge; empd can only switch the EMP on here, never
        // off.
        ftlCharge = node.getFloat("ftlr", ftlCharge);
        if (node.getInt("empd", 0) == 1) {
            empActive = true;
        }
    }

    @Override
    public final void update(final float delta) {
        // the charge counts down; below zero the drive is ready
        ftlCharge -= ftlRegen * delta;
        // The flag makes the event fire once per cycle even though the charge keeps falling; with
        // a regen of 6, a full charge of 100 takes about 16.7 seconds.
        if (ftlCharge < 0 && ftlCharging) {
            ftlCharging = false;
            if (listener != null) {
                listener.onMotorEvent(Motor$MotorEvent.FTLCharged);
            }
        }
    }

    @Override
    public final void renderUnder(final Renderer renderer) {}

    @Override
    public final void renderOver(final Renderer renderer) {}

    @Override
    public final boolean canTarget(final TargetStrategy$AttackPriority priority) {
        return false;
    }

    @Override
    public final void initialize() {
        super.initialize();
        // These reads go through the overridden getAttribute, so Speed and Thrusters arrive
        // already reduced by ship size.
        ftlDistance = (int)getAttribute(JumpItemData$ItemAttribute.FTLDistance);
        ftlRange = toPixelsSquared(ftlDistance);
        speed = (int)getAttribute(JumpItemData$ItemAttribute.Speed);
        // Thrusters is a percentage: 100 gives a turn speed of 1.0, and anything under 20 is
        // raised to 0.2.
        thrusterPower = getAttribute(JumpItemData$ItemAttribute.Thrusters) / 100f;

        if (speed < 10) {
            speed = 10;
        }
        if (thrusterPower < 0.2f) {
            thrusterPower = 0.2f;
        }

        // Speed is passed to the ship's setSpeed as it stands.
        ship.setSpeed(speed);
        ship.getShipMover().saveSpeed();
        ship.getShipMover().cancelTarget();
        ship.getShipMover().setTurnSpeed(thrusterPower);
        // Regen uses the multiplier from the last sector change, which is 1 before any sector
        // change.
        ftlRegen = getAttribute(JumpItemData$ItemAttribute.FTLRegen) * regenMultiplier;
    }

    // slot usage and hull points reduce thrust and speed, at most by 90%
    private float getReduction() {
        // The ship must be a BasicShip here or the cast fails. Example: 4 small, 2 big and 1
        // hangar slot give (4 + 10 + 15) / 100 = 0.29, and hull 2000 adds 0.2, for a reduction of
        // 0.49.
        final ShipStats stats = ((BasicShip)ship).getInfoPanel();
        final float sizePercent = (stats.smallSlots + stats.bigSlots * 5 + stats.hangarSlots * 15) / 100f;
        float extra = stats.hullPoints / 1000f / 10f;
        float result = sizePercent + extra;
        if (result > 0.9f) {
            result = 0.9f;
        }
        return result;
    }

    @Override
    public final float getAttribute(final JumpItemData$ItemAttribute type) {
        float value;
        if (type == JumpItemData$ItemAttribute.Thrusters) {
            value = super.getAttribute(type);
            // Example: a Speed of 100 with a 0.49 reduction becomes 51 before rounding.
            value = value - getReduction() * value;
            return GeometryUtils.roundTo(value, 1);
        }
        else if (type == JumpItemData$ItemAttribute.Speed) {
            value = super.getAttribute(type);
            value = value - getReduction() * value;
            return GeometryUtils.roundTo(value, 1);
        }
        return super.getAttribute(type);
    }

    public final float getFtlDistance() {
        // Reports zero while the EMP is on; the stored distance is kept for when it clears.
        return empActive ? 0 : ftlDistance;
    }

    public final int getSpeed() {
        return speed;
    }

    public final float getFtlRange() {
        return empActive ? 0 : ftlRange;
    }

    public final void completeCharge() {
        // Sets the charge just below zero so that isCharged() holds, and sends FTLCharged even if
        // it was already sent for this cycle.
        ftlCharge = -1;
        ftlCharging = false;

        if (listener != null) {
            this.listener.onMotorEvent(Motor$MotorEvent.FTLCharged);
        }
    }

    public final void resetCharge() {
        // Rearms the cycle from a full charge without notifying the listener.
        ftlCharge = ftlMaxCharge;
        ftlCharging = true;
    }

    public static float toPixels(final int jumps) {
        // Fifty pixels per jump: toPixels(3) is 150, toPixelsSquared(3) is 22500 and
        // fromPixelsSquared(22500) is 3.
        return jumps * 50;
    }

    public static float toPixelsSquared(final int jumps) {
        final float pixels = jumps * 50;
        return pixels * pixels;
    }

    public static float fromPixelsSquared(final float pixels) {
        return (float)(Math.sqrt(pixels) / 50.0);
    }

    /** The charge still to run down before the drive is ready (below zero: ready). */
    public final float getCharge() {
        return ftlCharge;
    }
    
    public final boolean isCharged() {
        return ftlCharge < 0;
    }

    public final float getChargeFraction() {
        // Not clamped: a charge of 100 gives 0, 50 gives 0.5, and a charge run down to -10 gives
        // 1.1.
        return 1.0f - ftlCharge / ftlMaxCharge;
    }

    public final void setShip(final BasicShip ship) {
        this.ship = ship;
    }

    public final void setEmpd(final boolean enabled) {
        // Clearing the EMP sends FTLRESET and restarts the charge from full; both events and that
        // restart happen only when a listener is set.
        empActive = enabled;
        if (listener != null) {
            if (enabled) {
                listener.onMotorEvent(Motor$MotorEvent.EMPD);
            }
            else {
                listener.onMotorEvent(Motor$MotorEvent.FTLRESET);
                resetCharge();
            }
        }
    }

    public final boolean isEmpd() {
        return empActive;
    }

    public final void onSectorChanged(final JumpSector sector) {
        if (sector.getType() == JumpSector.Type.BlackHole || sector.getType() == JumpSector.Type.Storm) {
            regenMultiplier = 0.8f;
        }
        else {
            regenMultiplier = 1f;
        }
        // Recomputed at once; for example, a regen of 6 becomes 4.8 in a storm.
        ftlRegen = getAttribute(JumpItemData$ItemAttribute.FTLRegen) * regenMultiplier;
    }
}
