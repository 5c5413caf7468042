/*
 * Abstract turret weapon that finds a target, turns toward it and calls the subclass fire() when
 * its cooldown has passed. Each update first refreshes or drops the current target, then
 * recomputes the aim angle (with optional lead and a random spread) and rotates a limited step per
 * frame. The cooldown block then fires or, with no target, calls retarget. Retarget asks
 * EntityManager for a ship, and acquireTarget then picks a part on it. While a bullet is targeted,
 * targetPosition is the same object as leadPoint, so refreshing leadPoint moves the aim.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.position.Positioned;
import fi.braretec.jump.AngleUtils;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;

public abstract class BaseWeapon extends BaseItem implements PositionedItem {
    /**
     * Static scratch list shared by every weapon; acquireTarget clears and refills it on each
     * Random priority pick.
     */
    private final static Array<TargetStrategy$AttackPriority> SORTED_PRIORITIES = new Array<TargetStrategy$AttackPriority>();

    /** Weapon control this weapon is attached to. **/
    protected WeaponControl mount;

    /** Capped at 100; lower values give a wider random spread. **/
    protected float damage;

    /** Weapon range. **/
    protected int range;

    /** Squared range within which a targeted bullet stays tracked. **/
    protected float maxRangeSquared;

    /** Squared weapon range. **/
    protected float rangeSquared;

    /** Current targeted bullet. **/
    protected Bullet targetBullet;

    /** Taken from the ship part the weapon is attached to. **/
    protected SceneNode world;

    /** Current target ship. **/
    protected SpaceShip targetShip;
    /** Current aim position. **/
    protected Vector2 targetPosition;
    /** Time since the aim angle was last updated. **/
    protected float retargetTimer;

    /** Firing arc in degrees. **/
    protected float arc;

    /** Timer for picking a new spread target. **/
    private float spreadTimer;
    /** Current spread offset added to the aim angle. **/
    protected float spread;
    /** Spread offset the current spread moves towards. **/
    protected float spreadTarget;
    /** Range of spread. **/
    protected float spreadRange;
    /** Cooldown between shots in seconds. **/
    protected float cooldown;
    /** Time since the last shot. **/
    protected float cooldownTimer2;

    /** Remaining turn towards the aim angle. **/
    private float turretAngle;
    /** Aim angle including the lead offset. **/
    protected float aimAngle;
    /** True if this turret weapon is aimed at its target. **/
    protected boolean onTarget;
    /** Maximum rotation per update. **/
    protected float turnLimit;
    /** Holds the position of the targeted bullet. **/
    protected final Vector2 leadPoint;
    /** Target ship leading shot offset X. **/
    protected float leadOffsetX;
    /** Target ship leading shot offset Y. **/
    protected float leadOffsetY;

    /** Time spent without a target. **/
    private float idleTimer;
    /** Time since the last periodic retarget. **/
    private float burstTimer;
    /** When set, the weapon also looks for bullets to shoot down. **/
    private boolean hullOnly = false;
    /** If the turret reached the target angle during the last turn. **/
    private boolean aimed;
    /**
     * Set false by update when the target ship's health reaches zero; otherwise changed only
     * through setShooting.
     */
    protected boolean shooting;

    /**
     * Set by onFire; with holdFire on, update calls fire() only while this is set and the last
     * turn was aimed.
     */
    protected boolean fired;
    /**
     * Only stored and returned by its accessors; update checks the inherited disabled flag
     * instead.
     */
    protected boolean disabled2;
    /**
     * When set, retarget asks for a damaged ship and acquireTarget aims at its first item below
     * max health.
     */
    protected boolean targetsShips;
    /**
     * Passed to findDamagedTarget and findNearestTarget during retarget.
     */
    protected boolean autoFire;
    /**
     * Ship kept across retargets by the default branch while it is alive, outside this world and
     * in range; clearTargets forgets it.
     */
    protected SpaceShip lastTargetShip;
    /**
     * Checked after targetsShips in retarget, selecting findClosestSmallTarget.
     */
    private boolean targetsFightersOnly;
    /**
     * When set, acquireTarget aims at the first shield on the target ship that is not full.
     */
    private boolean targetsShields;
    /**
     * Item or shield being aimed at; null while aiming at a ship's position or at a bullet.
     */
    protected Targetable currentTarget;
    /**
     * When set, firing needs aimed and fired, and the cooldown timer is not reset on a shot.
     */
    private boolean holdFire;
    /**
     * Null until setTargetingType is called; ShipsOnly switches retarget to
     * findClosestLargeTarget.
     */
    private BaseWeapon$TargetingType targetingType;
    /**
     * Part type currently attacked by this weapon.
     */
    protected TargetStrategy$AttackPriority attackPriority;
    /**
     * Notified through onBullet when findBulletTargets picks a bullet.
     */
    protected BulletListener listener;
    /**
     * Allows the periodic retarget.
     */
    private boolean readyToFire;
    /** Whether shots lead the target. **/
    protected boolean sweeping;
    /**
     * When false, acquireTarget skips the strategy and aims at the ship's position.
     */
    private boolean useTargetStrategy;

    /**
     * Defaults: range 1000, so rangeSquared is 1,000,000 and maxRangeSquared is 1100² = 1,210,000;
     * cooldown 0.5 s, turn limit 3 degrees per update.
     */
    public BaseWeapon(final ShipPart ship, final int id) {
        super(ship, id);
        world = ship.game;
        this.turnLimit = 3.0f;
        this.readyToFire = true;
        setRange(1000);
        this.sweeping = true;
        leadPoint = new Vector2();
        this.cooldown = 0.5f;
        this.useTargetStrategy = true;
    }

    public final void setAutoFire(final boolean autoFire) {
        this.autoFire = autoFire;
    }

    public final void setListener(final BulletListener listener) {
        this.listener = listener;
    }

    /**
     * Makes this weapon target small ships.
     */
    protected final void setTargetsFightersOnly(final boolean b) {
        targetsFightersOnly = true;
    }

    /**
     * Makes this weapon target damaged ships.
     */
    protected final void setTargetsShipsFlag(final boolean b) {
        targetsShips = true;
    }

    /**
     * Sets whether this weapon targets damaged ships; false keeps it on its other targets.
     */
    protected final void setTargetsShips(final boolean b) {
        targetsShips = b;
    }

    protected final void setTargetsShields(final boolean b) {
        targetsShields = true;
    }

    public final boolean targetsShields() {
        return targetsShields;
    }

    public final boolean targetsShipsFlag() {
        return targetsShips;
    }

    public final boolean hasSpecialTargets() {
        return (targetsShips || targetsShields);
    }

    public final void disableHoldFire(final boolean b) {
        useTargetStrategy = false;
    }

    /**
     * For example, d = 60 gives spreadRange (100 - 60) / 5 = 8, and d = 150 is capped to 100,
     * giving zero spread. Raising spreadTimer to 1.2 means a new spread target is picked within
     * 0.3 s of tracking, since update picks one above 1.5.
     */
    public final void setDamage(final float d) {
        this.damage = (d > 100.0f) ? 100.0f : d;
        this.spreadRange = (100.0f - damage) / 5.0f;
        if (spreadTimer < 1.2f) {
            spreadTimer = 1.2f;
        }
    }

    @Override
    public final void attachPart(final ShipPart part) {
        // Targets from the previous part's world are dropped so the next retarget searches the new
        // one.
        super.attachPart(part);
        world = part.game;
        targetPosition = null;
        targetShip = null;
        currentTarget = null;
    }

    public final void setHoldFire(final boolean hold) {
        this.holdFire = hold;
    }

    public void onFire() {
        fired = true;
    }

    public final void setHullOnly(final boolean hullOnly) {
        this.hullOnly = hullOnly;
    }

    public void setMount(final WeaponControl mount) {
        this.mount = mount;
    }

    public final WeaponControl getMount() {
        return this.mount;
    }

    @Override
    public final float getOffsetX() {
        return arc;
    }

    @Override
    public final float getOffsetY() {
        return rangeSquared;
    }

    /**
     * The tracking range is 100 units longer than the firing range: r = 500 gives rangeSquared
     * 250,000 and maxRangeSquared 360,000.
     */
    public final void setRange(final int r) {
        this.range = r;
        rangeSquared = r * r;
        final int r2 = r + 100;
        maxRangeSquared = r2 * r2;
    }

    public final void setMaxRangeSquared(final float maxRangeSquared) {
        this.maxRangeSquared = maxRangeSquared;
    }

    public final void setTargetStrategy(final TargetStrategy st) {
        this.targetStrategy = st;
    }

    /**
     * Returns the unled aim point, which is leadPoint itself while a bullet is targeted; the lead
     * offsets are in getLeadX and getLeadY.
     */
    public Vector2 getLeadPosition() {
        return targetPosition;
    }

    public final void setReadyToFire(final boolean readyToFire) {
        this.readyToFire = readyToFire;
    }

    /**
     * The aiming block runs first and the cooldown block second; break fire skips the rest of
     * aiming but still reaches the cooldown block.
     */
    @Override
    public void update(final float delta) {
        super.update(delta);
        // The timer advances even while disabled, so a weapon can fire as soon as it is enabled
        // again.
        cooldownTimer2 += delta;

        // A disabled weapon snaps to its rest angle instead of turning there.
        if (disabled) {
            clearTargets();
            rotation = angle + angleOffset;
            return;
        }

        fire: {
            // leadPoint is refreshed every update; when targetPosition aliases it, the aim follows
            // the bullet. Bullets are dropped only beyond the longer maxRangeSquared.
            if (targetBullet != null) {
                leadPoint.x = targetBullet.posX;
                leadPoint.y = targetBullet.posY;
                if (targetBullet.alive == false || leadPoint.dst2(targetVector) > maxRangeSquared) {
                    // Targeted bullet is gone or out of range.
                    targetBullet = null;
                    targetPosition = null;
                }
            }
            // With no live part targeted, priority falls back to Hull for the next acquireTarget.
            if (currentTarget == null || currentTarget.isDisabled()) {
                attackPriority = TargetStrategy$AttackPriority.Hull;
            }
            // With cooldown 0.5 the threshold is 3 s; resetting to a value in [-0.5, 0.5) makes
            // the interval between 2.5 and 3.5 s.
            burstTimer += delta;
            if (burstTimer > (6.0f * cooldown) && readyToFire) {
                // Periodic retarget with a random jitter.
                burstTimer = (Game.random.nextFloat() - 0.5f);
                retarget();
            }
            if (targetPosition != null) {
                idleTimer = 0.0f;
                if (targetShip != null) {
                    // A dead target ship is dropped and update returns early, so no shot happens
                    // this frame.
                    if (targetShip.getHealth() <= 0) {
                        clearTargets();
                        shooting = false;
                        readyToFire = true;
                        return;
                    }
                } else {
                    // Bullet or bare-position targets never block the periodic retarget.
                    readyToFire = true;
                }
                spreadTimer += delta;
                retargetTimer += delta;
                // Aim is recomputed every 0.3 s when leading and every 0.1 s otherwise; retarget
                // sets retargetTimer to 100 to force an immediate recompute.
                if (retargetTimer > (sweeping ? 0.3f : 0.1f)) {
                    // Bullets are tracked out to the longer maxRangeSquared; ships use the firing
                    // range.
                    final float r2 = (targetBullet != null) ? maxRangeSquared : rangeSquared;
                    if (r2 < targetPosition.dst2(targetVector)) {
                        // Target is out of range.
                        targetPosition = null;
                        targetShip = null;
                        currentTarget = null;
                        targetBullet = null;
                        break fire;
                    }
                    // Only reset after the range check, so an out-of-range target is dropped
                    // before any aim work.
                    retargetTimer = 0.0f;
                    // Prediction point
                    if (sweeping) {
                        // len is the squared distance; only its square root is used for the lead.
                        final float len = targetPosition.dst2(targetVector);
                        float vX = 0.0f, vY = 0.0f;
                        if (targetShip != null) {
                            // The ship mover's X and Y are used as the per-axis lead factors.
                            final Positioned placement = targetShip.getShipMover();
                            vX = placement.getX();
                            vY = placement.getY();
                        } else if (targetBullet != null) {
                            final float b = len / maxRangeSquared;
                            vX = b * targetBullet.depth;
                            vY = b * targetBullet.lifetime;
                        }
                        // Requires mount to be set whenever sweeping is on. Lead scale is distance
                        // divided by mount level: 600 units at level 3 gives 200, so a factor of 2
                        // leads by 400.
                        final int currentLevel = mount.getLevel();
                        final float speed = (float) (Math.sqrt(len) / currentLevel);
                        leadOffsetX = vX * speed;
                        leadOffsetY = vY * speed;
                        GeometryUtils.tmp.x = targetPosition.x + leadOffsetX;
                        GeometryUtils.tmp.y = targetPosition.y + leadOffsetY;
                        // GeometryUtils.tmp is a shared scratch vector holding the led point; the
                        // result is the angle still to turn from the current rotation.
                        aimAngle = (AngleUtils.angleDelta(GeometryUtils.angleBetweenVectors(targetVector,
                                GeometryUtils.tmp), rotation)) % 360.0f;
                        turretAngle = aimAngle;
                    } else {
                        turretAngle = (AngleUtils.angleDelta(GeometryUtils.angleBetweenVectors(targetVector,
                                targetPosition), rotation)) % 360.0f;
                    }
                    // Eases spread toward spreadTarget on each recompute: delta 0.016 moves it 32%
                    // of the gap.
                    this.spread += (spreadTarget - spread) * delta * 20.0f;
                    if (spread > 180.0f) {
                        spread = 180.0f;
                    }
                    if (spread < -180.0f) {
                        spread = -180.0f;
                    }
                    if (targetBullet != null) {
                        // Bullet targets halve the spread on every recompute, so it shrinks toward
                        // zero.
                        this.spread /= 2.0f;
                    }
                    // Wraps the remaining turn into roughly -180 to 180 so the turret takes the
                    // short way.
                    turretAngle += spread;
                    if (turretAngle > 180.0f) {
                        this.turretAngle -= 360.0f;
                    }
                    if (turretAngle < -180.0f) {
                        this.turretAngle += 360.0f;
                    }
                }
                if (spreadTimer > 1.5f) {
                    spreadTimer = 0.0f;
                    // Damage 60 gives spreadRange 8, so the target lies in [-4, 4).
                    if (damage > 30.0f) {
                        // Range from 1/2 to -1/2
                        spreadTarget = spreadRange * Game.random.nextFloat() - spreadRange / 2.0f;
                    } else {
                        // Raw value spans [-1.5, 1.5) times spreadRange and is clamped to
                        // ±spreadRange, so extremes are common: damage 20 gives spreadRange 16,
                        // raw [-24, 24), clamped to [-16, 16]. The timer at 1.2 repicks after 0.3
                        // s, and spread jumps halfway at once.
                        spreadTarget = spreadRange * Game.random.nextFloat() * 3.0f - (spreadRange * 1.5f);
                        if (spreadTarget < -spreadRange) {
                            spreadTarget = -spreadRange;
                        } else if (spreadTarget > spreadRange) {
                            spreadTarget = spreadRange;
                        }
                        spreadTimer = 1.2f;
                        spread = spreadTarget / 2.0f;
                    }
                }
                // Compares the rest angle with where the turret would end up; beyond arc the
                // target lies outside the firing arc and is dropped.
                float dif = Math.abs(angle + angleOffset - (this.rotation + turretAngle));
                // Reduce the difference below 360 degrees.
                dif = dif > 360 ? (dif % 360) : dif;
                onTarget = dif < arc;
                if (onTarget) {
                    final float rA = rotation + turretAngle;
                    // Inside the arc, onTarget narrows to the remaining turn being under 10
                    // degrees.
                    onTarget = (Math.abs(turretAngle) < 10.0f);
                    turnToward(rA, delta);
                } else {
                    clearTargets();
                }
            } else {
                // Idle weapons always allow the periodic retarget.
                readyToFire = true;
                idleTimer += delta;
                // The base canTarget returns false, so unless a subclass overrides it the turret
                // turns back every idle frame.
                if (idleTimer > 1.5f || !canTarget() || !onTarget) {
                    // Turn back towards the rest angle.
                    turnToward(angle + angleOffset, delta);
                }
            }
        }

        // Fires only when the cooldown has passed, a target exists, onTarget is true and the
        // target is within the firing range.
        if (cooldownTimer2 > cooldown) {
            if (targetPosition != null) {
                if (onTarget) {
                    if (targetPosition.dst2(targetVector) > rangeSquared) {
                        // A target beyond firing range holds the timer 0.1 s short of cooldown, so
                        // the check repeats shortly without firing.
                        cooldownTimer2 = cooldown - 0.1f;
                    } else {
                        if (holdFire) {
                            // Fires only if the last turn step was under 2 degrees and onFire has
                            // set fired.
                            if (aimed && fired) {
                                fire();
                            }
                        } else {
                            // Reset before fire() so the next shot waits a full cooldown.
                            cooldownTimer2 = 0.0f;
                            fire();
                        }
                    }
                }
            } else {
                // Without a target, keep the cooldown almost finished and look for a new one.
                if (hullOnly) {
                    // Bullet-hunting weapons search again after 0.1 s, others after 0.33 s; with
                    // cooldown 0.5 that is 0.4 s or 0.17 s past the last reset.
                    cooldownTimer2 = cooldown - 0.1f;
                } else {
                    cooldownTimer2 = cooldown - 0.33f;
                }
                retarget();
            }
        }
    }

    /**
     * Branches are tried in order: damaged ships, small ships, shields, then the default search,
     * which may keep lastTargetShip or look for bullets first.
     */
    private void retarget() {
        boolean b = true;
        // Forces update to recompute the aim on its next pass.
        retargetTimer = 100;
        if (targetsShips) {
            targetShip = EntityManager.instance.findDamagedTarget(this, world, autoFire);
        } else if (targetsFightersOnly) {
            targetShip = EntityManager.instance.findClosestSmallTarget(shipPart.getShip(), this);
        } else if (targetsShields) {
            targetShip = EntityManager.instance.findNearestTarget(this, world, autoFire);
        } else {
            if (lastTargetShip != null) {
                targetShip = lastTargetShip;
                final boolean outOfRange = lastTargetShip.getPosition().dst2(targetVector) > rangeSquared;
                // A locked ship is kept only while alive and not owned by this world; b then stays
                // false only while it is in range, skipping a new search.
                if (lastTargetShip.getHealth() > 0 && lastTargetShip.owner != shipPart.game) {
                    b = outOfRange;
                } else {
                    lastTargetShip = null;
                }
            }
            if (b) {
                targetPosition = null;
                if (hullOnly) {
                    findBulletTargets(CollidableEffects.getPlayerBullets());
                }
                // A bullet found above leaves targetPosition set, skipping the ship search.
                if (targetPosition == null) {
                    if (targetingType == BaseWeapon$TargetingType.ShipsOnly) {
                        targetShip = EntityManager.instance.findClosestLargeTarget(shipPart.getShip(), this);
                    } else {
                        targetShip = EntityManager.instance.findTargetByPriority(shipPart.getShip(), this);
                    }
                }
            }
        }
        // acquireTarget turns the chosen ship into an aim point and possibly a part.
        if (targetShip != null) {
            acquireTarget();
        }
    }

    protected void findBulletTargets(final Array<Bullet> array) {
        // Normalises rotation into [0, 360) for angleDiff.
        float rot = rotation % 360.0f;
        rot = (rot < 0) ? (360.0f + rot) : rot;
        for (final Bullet bullet : array) {
            // Skips bullets owned by this world and bullets whose owner is not a child of it.
            if (bullet.owner == world || !world.containsChild(bullet.owner)) {
                continue;
            }
            final float x = bullet.posX;
            final float y = bullet.posY;
            GeometryUtils.tmp.x = x;
            GeometryUtils.tmp.y = y;
            float f = EntityManager.angleDiff(targetVector.x, targetVector.y, GeometryUtils.tmp, rot);
            // Folds the angle into an absolute deviation from 0 to 180 degrees.
            if (f > 180) {
                f -= 360;
            }
            if (f < 0) {
                f = -f;
            }
            // The first bullet in array order that is inside the arc and the tracking range wins.
            if (f <= arc && targetVector.dst2(bullet.posX, bullet.posY) < maxRangeSquared) {
                // In range and within the arc, go and shoot it!
                targetPosition = leadPoint;
                leadPoint.x = bullet.posX;
                leadPoint.y = bullet.posY;
                targetBullet = bullet;
                if (listener != null) {
                    listener.onBullet(bullet);
                }
                break;
            }
        }
    }

    public final boolean isOnTarget() {
        return onTarget;
    }

    /**
     * Called from update after the cooldown has passed, with an in-range target and onTarget set.
     */
    protected abstract void fire();

    /**
     * Base weapons report false; the idle branch of update reads this.
     */
    public boolean canTarget() {
        return false;
    }

    /**
     * Sets targetPosition and currentTarget for targetShip according to the targeting flags;
     * targetsShips and targetsShields fall back to the ship's position when no part qualifies.
     */
    private void acquireTarget() {
        currentTarget = null;
        if (targetShip == null) {
            targetPosition = null;
            currentTarget = null;
        } else {
            if (targetsShips) {
                targetPosition = targetShip.getPosition();
                final Array<Targetable> i = targetShip.getItems();
                for (int j = 0; j < i.size; j++) {
                    final Targetable tg = i.get(j);
                    if (tg.getHealth() < tg.getMaxHealth()) {
                        currentTarget = tg;
                        targetPosition = tg.getTargetVector();
                        break;
                    }
                }
            } else if (targetsShields) {
                targetPosition = targetShip.getPosition();
                final Array<Shield> shields = targetShip.getShields();
                if (shields != null) {
                    for (int j = 0; j < shields.size; j++) {
                        final Shield s = shields.get(j);
                        if (!s.isFull()) {
                            currentTarget = s;
                            targetPosition = s.getTargetVector();
                            break;
                        }
                    }
                }
            } else {
                final Array<Targetable> items = targetShip.getItems();
                final boolean active = targetShip.isActive();
                if (items != null && useTargetStrategy) {
                    // Reads targetStrategy, so it must be set whenever useTargetStrategy is on and
                    // the ship has items.
                    this.attackPriority = targetStrategy.attackPriority;
                    // Inactive ships get no hull aim point, so Hull becomes a random part choice
                    // instead.
                    if (!active && this.attackPriority == TargetStrategy$AttackPriority.Hull) {
                        this.attackPriority = TargetStrategy$AttackPriority.Random;
                    }
                    if (this.attackPriority == TargetStrategy$AttackPriority.Random) {
                        SORTED_PRIORITIES.clear();
                        boolean t = false;
                        boolean h = false;
                        boolean s = false;
                        // Each live item counts under the first kind it accepts, checked as
                        // Turrets, Hangars, then Shields.
                        for (int j = 0; j < items.size; j++) {
                            final Targetable target = items.get(j);
                            if (!target.isDisabled()) {
                                if (target.canTarget(TargetStrategy$AttackPriority.Turrets)) {
                                    t = true;
                                } else if (target.canTarget(TargetStrategy$AttackPriority.Hangars)) {
                                    h = true;
                                } else if (target.canTarget(TargetStrategy$AttackPriority.Shields)) {
                                    s = true;
                                }
                            }
                        }
                        if (h) {
                            SORTED_PRIORITIES.add(TargetStrategy$AttackPriority.Hangars);
                        }
                        if (s) {
                            SORTED_PRIORITIES.add(TargetStrategy$AttackPriority.Shields);
                        }
                        if (t) {
                            SORTED_PRIORITIES.add(TargetStrategy$AttackPriority.Turrets);
                        }
                        if (SORTED_PRIORITIES.size == 0) {
                            this.attackPriority = TargetStrategy$AttackPriority.Hull;
                        } else {
                            // Picks uniformly among the kinds present: a ship with shields and
                            // turrets gives Shields or Turrets at 50% each.
                            this.attackPriority = SORTED_PRIORITIES.get(Game.random.nextInt(SORTED_PRIORITIES.size));
                        }
                    }
                    // Aims at the first live item that accepts the chosen priority.
                    for (int j = 0; j < items.size; j++) {
                        final Targetable target = items.get(j);
                        if (!target.isDisabled()) {
                            if (target.canTarget(this.attackPriority)) {
                                targetPosition = target.getTargetVector();
                                currentTarget = target;
                                return;
                            }
                        }
                    }
                    // No matching part: aim at the hull of an active ship; an inactive ship is
                    // kept but gets no aim point.
                    this.attackPriority = TargetStrategy$AttackPriority.Hull;
                    if (active) {
                        targetPosition = targetShip.getPosition();
                    } else {
                        targetPosition = null;
                    }
                    currentTarget = null;
                    return;
                }
                // Without the strategy or items, aim at the ship itself; an inactive ship is
                // dropped entirely.
                targetPosition = targetShip.getPosition();
                this.attackPriority = TargetStrategy$AttackPriority.Hull;
                currentTarget = null;
                if (!active) {
                    targetPosition = null;
                    targetShip = null;
                }
            }
        }
    }

    /**
     * Moves rotation one step toward rA and takes the same amount off turretAngle, so the
     * remaining turn stays consistent.
     */
    private void turnToward(final float rA, final float delta) {
        float dif = rA - rotation;
        // Shifts rotation by 360 to avoid a near-full turn: rA 355 and rotation 0 become rotation
        // 360, dif -5.
        if (dif > 350.0f) {
            rotation += 360.0f;
            dif = rA - rotation;
        } else if (dif < -350.0f) {
            rotation -= 360.0f;
            dif = rA - rotation;
        }
        aimed = false;
        // Step is proportional to the gap: dif 10 and delta 0.016 give 8, then clamped to
        // turnLimit 3.
        dif *= 50.0f * delta;
        if (Math.abs(dif) < 2) {
            // aimed uses the unclamped step, so it is true only when the gap is nearly closed.
            aimed = true;
        }
        dif = dif > this.turnLimit ? this.turnLimit : (dif < -this.turnLimit ? -this.turnLimit : dif);
        rotation += dif;
        turretAngle -= dif;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    public final void setArc(final float arc) {
        this.arc = arc;
    }

    public final SpaceShip getTargetShip() {
        return targetShip;
    }

    public final Targetable getCurrentTarget() {
        return currentTarget;
    }

    public final void setTargetShip(final SpaceShip ship) {
        this.targetShip = ship;
        // FightersOnly weapons refuse a set ship; null clears only targetShip and leaves
        // targetPosition as it was.
        if (ship != null) {
            if (this.targetingType == BaseWeapon$TargetingType.FightersOnly) {
                this.targetShip = null;
            } else {
                acquireTarget();
            }
        }
    }

    public final boolean isReadyToFire() {
        return readyToFire;
    }

    public final void setWorld(final SceneNode world) {
        this.world = world;
        targetPosition = null;
        targetShip = null;
        currentTarget = null;
    }

    public final boolean isSweeping() {
        return sweeping;
    }

    public final float getLeadX() {
        return leadOffsetX;
    }

    public final float getLeadY() {
        return leadOffsetY;
    }

    public final void setSweeping(final boolean sweeping) {
        this.sweeping = sweeping;
    }

    /**
     * Lock target for this weapon.
     */
    public final void lockTargetShip(final SpaceShip targetShip) {
        // Also records the ship as lastTargetShip, so the default retarget keeps it while it stays
        // valid.
        if (this.targetingType != BaseWeapon$TargetingType.FightersOnly) {
            this.targetShip = targetShip;
            acquireTarget();
            lastTargetShip = targetShip;
        }
    }

    public final int getRange() {
        return range;
    }

    @Override
    public void initialize() {
        super.initialize();
        // The Cooldown attribute replaces the 0.5 s default; a zero Range attribute keeps the
        // current range.
        cooldown = this.getAttribute(JumpItemData$ItemAttribute.Cooldown);
        if (mount != null) {
            mount.fire();
        }
        final int i = (int) this.getAttribute(JumpItemData$ItemAttribute.Range);
        if (i != 0) {
            this.setRange(i);
        }
    }

    public final Bullet getTargetBullet() {
        return targetBullet;
    }

    public final void setTargetBullet(final Bullet b) {
        this.targetBullet = b;
        // A bullet makes targetPosition alias leadPoint; null clears only targetBullet.
        if (b != null) {
            targetPosition = leadPoint;
            leadPoint.x = b.posX;
            leadPoint.y = b.posY;
        }
    }

    public final void setDisabled2(final boolean disabled2) {
        this.disabled2 = disabled2;
    }

    public final boolean isDisabled2() {
        return disabled2;
    }

    public final void setShooting(final boolean shooting) {
        this.shooting = shooting;
    }

    /**
     * Unlike the out-of-range drop in update, this also forgets lastTargetShip.
     */
    public final void clearTargets() {
        targetShip = null;
        targetPosition = null;
        currentTarget = null;
        lastTargetShip = null;
        targetBullet = null;
    }

    /**
     * Clears all targets once the aimed part, or the ship if no part is set, is at or above its
     * max health.
     */
    public final void dropDeadTarget() {
        SpaceShip ts = targetShip;
        if (ts != null) {
            final Targetable tg = currentTarget;
            if (tg != null) {
                if (tg.getHealth() >= tg.getMaxHealth()) {
                    clearTargets();
                }
            } else if (ts.getHealth() >= ts.getMaxHealth()) {
                clearTargets();
            }
        }
    }

    public final void dropInvalidShield() {
        Targetable s = currentTarget;
        // Any current target that is not a shield is cleared. A shield is cleared when it is full,
        // when its ship is dead, or when the target ship's owner is another node inside this
        // world.
        if (s instanceof Shield) {
            final Shield ss = (Shield) s;
            if (targetShip != null) {
                if (targetShip.owner != world && world.containsChild(targetShip.owner)) {
                    clearTargets();
                }
            }
            if (ss.isFull() || ss.shipPart.getShip().getHealth() <= 0) {
                clearTargets();
            }
        } else if (s != null) {
            clearTargets();
        }
    }

    public final BaseWeapon$TargetingType getTargetingType() {
        return targetingType;
    }

    public final void setTargetingType(final BaseWeapon$TargetingType targetingType) {
        this.targetingType = targetingType;
        // FightersOnly also enables the small-target branch in retarget.
        if (targetingType == BaseWeapon$TargetingType.FightersOnly) {
            targetsFightersOnly = true;
        }
    }

}
