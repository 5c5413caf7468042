/*
 * Turns a SpaceShip toward a target point and produces the velocity it moves with, through the
 * Positioned interface. setTarget(Entity) binds the ship and must come first; the command methods
 * (setTarget, cancelTarget, halt, stopAt, jumpTo) only set the turning, hasTarget and stopping
 * flags, which getPoint reads to rotate the ship and blend its velocity toward a wanted value.
 * While disabled the commands are ignored, except jumpTo, which sets a target and then locks it
 * until enable or setEnabled(true). The slowdown factor, the two-second speed ramp, pushing
 * overlapping ships apart and damping all act inside getPoint.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.entity.Entity;
import fi.braretec.framework.position.Positioned;
import fi.braretec.jump.AngleUtils;
import fi.braretec.space.managers.EntityManager;

public class ShipSteering implements Positioned
{
    /**
     * The returned vector is this same instance every time, so callers see it change in later
     * frames.
     */
    protected final Vector2 velocity;
    private float elapsed;
    protected float targetX;
    protected float targetY;
    /**
     * turning rotates the ship toward the target, hasTarget also moves it forward, and stopping
     * brings the velocity to rest when there is no target.
     */
    protected boolean hasTarget;
    protected boolean disabled;
    protected float turnSpeed;
    protected boolean turning;
    protected boolean stopping;
    protected boolean correcting;
    protected boolean braking;
    protected SpaceShip ship;
    /**
     * speed is the current cruise speed; maxSpeed is the value saved by saveSpeed and brought back
     * by restoreSpeed and the braking logic.
     */
    protected int speed;
    protected int maxSpeed;
    protected float lastTurnRate;
    private float disabledTime;
    protected boolean adaptive;
    /**
     * Fraction between 0 and 1 taken off both turn rate and speed; it decays by one tenth per
     * second of elapsed time.
     */
    private float slowFactor;
    /**
     * After setSlowdownSpeed, speed stays at baseSpeed while slowdownTimer is at least 1, then
     * ramps linearly back to maxSpeed as the timer runs out.
     */
    private int baseSpeed;
    private float slowdownTimer;
    /**
     * Counts getPoint calls so steering is recalculated only on every third one.
     */
    private int frameCounter;
    /**
     * While frozen, getPoint returns the velocity unchanged and nothing else happens.
     */
    protected boolean frozen;
    /** Share of the velocity lost per second, always. */
    float damping;
    /** Collidable ships don't overlap: a pushable one is pushed out of the other (unless held, setFrozen). */
    boolean collidable, pushable;
    
    public ShipSteering()
    {
        this.velocity = new Vector2();
        this.slowFactor = 0.0f;
        this.turnSpeed = 2.0f;
        this.adaptive = true;
    }
    
    public final void saveSpeed()
    {
        this.maxSpeed = this.speed;
    }
    
    public final int getMaxSpeed()
    {
        return this.maxSpeed;
    }
    
    public final void restoreSpeed()
    {
        this.speed = this.maxSpeed;
    }
    
    public final Vector2 getVelocity()
    {
        return this.velocity;
    }
    
    /**
     * The Positioned getters expose the velocity, not a position; setPosition below likewise
     * writes the velocity.
     */
    @Override
    public final float getX()
    {
        return this.velocity.x;
    }
    
    @Override
    public final float getY()
    {
        return this.velocity.y;
    }
    
    public final void setBraking(final boolean braking)
    {
        this.braking = braking;
    }
    
    public final boolean isBraking()
    {
        return this.braking;
    }
    
    public final boolean isAdaptive()
    {
        return this.adaptive;
    }
    
    public final void setTurnSpeed(final float turnSpeed)
    {
        this.turnSpeed = turnSpeed;
    }
    
    public final float getTurnSpeed()
    {
        return this.turnSpeed;
    }
    
    /**
     * correcting is cleared even while disabled, but the new target is taken only when enabled.
     */
    public final void setTarget(final float targetX, final float targetY)
    {
        this.correcting = false;
        if (!this.disabled)
        {
            this.targetX = targetX;
            this.targetY = targetY;
            this.hasTarget = true;
            this.turning = true;
            this.stopping = false;
        }
    }
    
    /**
     * Keeps turning with no target, so the ship goes on rotating toward the last target point
     * without moving forward.
     */
    public final void cancelTarget()
    {
        if (!this.disabled)
        {
            this.hasTarget = false;
            this.ship.setMirrored(false);
            this.turning = true;
            this.stopping = false;
        }
    }
    
    public void halt()
    {
        if (!this.disabled)
        {
            this.hasTarget = false;
            this.turning = false;
            this.stopping = true;
            this.ship.setMirrored(false);
        }
    }
    
    /**
     * Time passed in skipped calls is summed in elapsed, so the three-frame cadence keeps timing
     * right: three frames of 0.016 give one step with elapsed 0.048.
     */
    @Override
    public Vector2 getPoint(final float delta)
    {
        if (this.frozen)
        {
            return this.velocity;
        }
        this.elapsed += delta;
        ++this.frameCounter;
        // steering is only recalculated on every third call
        if (this.frameCounter < 3)
        {
            return this.velocity;
        }
        this.frameCounter = 0;
        final float elapsed = this.elapsed;
        // Decay uses the summed time: a factor of 0.5 takes five seconds to reach zero.
        if (this.slowFactor > 0.0f)
        {
            this.slowFactor -= elapsed / 10.0f;
        }
        this.elapsed = 0.0f;
        // Stays at this large value when not turning, so the heading check further down passes
        // only for adaptive ships.
        float angleDiff = 100000.0f;
        final float dx = this.targetX - this.ship.getX();
        final float dy = this.targetY - this.ship.getY();
        if (this.turning)
        {
            final float rotation = this.ship.getRotation();
            // A disabled ship is one heading to a jumpTo point; it is slowed and then stopped as
            // it nears that point.
            if (this.disabled)
            {
                this.disabledTime += elapsed;
                final float absDx = Math.abs(dx);
                final float absDy = Math.abs(dy);
                if (absDx < 50.0f && absDy < 50.0f)
                {
                    if (this.adaptive && !(this.ship instanceof Fighter))
                    {
                        final float min = Math.min(absDx, absDy);
                        if (min < 50.0f)
                        {
                            // Speed scales with the nearer axis distance: maxSpeed 200 and a 25
                            // unit gap give 100, and it never drops below 5.
                            this.speed = (int)(min / 50.0f * this.maxSpeed);
                            this.speed = Math.max(this.speed, 5);
                        }
                    }
                    // Inside 10 units on both axes it stops steering for good: no target, no
                    // turning, and the stopping branch slows it from the next step on.
                    if (absDx < 10.0f && absDy < 10.0f)
                    {
                        this.stopping = true;
                        this.hasTarget = false;
                        this.turning = false;
                        return this.velocity;
                    }
                }
            }
            // The bearing to the target is converted to degrees and compared with the heading
            // normalized to between -180 and 180.
            angleDiff = AngleUtils.angleDelta(MathUtils.atan2(dy, dx) * 57.295776f, normalizeAngle(rotation));
            // The wanted turn is the angle difference times elapsed times 10, clamped below to
            // plus or minus three times turnSpeed (reduced by slowFactor); with turnSpeed 2, a 90
            // degree gap and elapsed 0.05, 45 is clamped to 6.
            final float lastTurnRate = (rotation + angleDiff - rotation) * elapsed * 10.0f;
            // Stored divided by 3, the number of frames one step covers.
            this.lastTurnRate = lastTurnRate / 3.0f;
            float maxTurn = this.turnSpeed * 3.0f;
            if (this.slowFactor > 0.0f)
            {
                maxTurn *= 1.0f - this.slowFactor;
            }
            if (lastTurnRate > maxTurn)
            {
                // clamped to the positive limit
            }
            else if (lastTurnRate < -maxTurn)
            {
                maxTurn = -maxTurn;
            }
            else
            {
                maxTurn = lastTurnRate;
            }
            this.ship.setRotation(rotation + maxTurn);
        }
        if (this.hasTarget)
        {
            final float heading = this.ship.getRotation();
            // Thrust is given only when nearly facing the target (under 5 degrees) or when
            // adaptive; otherwise the else branch lets the ship coast.
            if (Math.abs(angleDiff) < 5.0f || this.adaptive)
            {
                this.ship.setMirrored(true);
                // The timer is counted down only in this branch; the braking branch reads it
                // without changing it.
                if (this.slowdownTimer > 0.0f)
                {
                    this.slowdownTimer -= elapsed;
                    if (this.slowdownTimer < 1.0f)
                    {
                        // Linear ramp: maxSpeed 200, baseSpeed 50 and a timer of 0.5 give 150
                        // times 0.5 plus 50, which is 125.
                        this.speed = (int)((this.maxSpeed - this.baseSpeed) * (1.0f - this.slowdownTimer) + this.baseSpeed);
                    }
                    else
                    {
                        this.speed = this.baseSpeed;
                    }
                }
                float speed = (float)this.speed;
                if (this.slowFactor > 0.0f)
                {
                    speed *= 1.0f - this.slowFactor;
                }
                // The wanted velocity points along the current heading, not straight at the
                // target, so the ship flies where it faces.
                final float targetVelX = MathUtils.cosDeg(heading) * speed;
                final float targetVelY = speed * MathUtils.sinDeg(heading);
                // Closes the gap to the wanted velocity in proportion to elapsed: 0.05 seconds
                // covers 5 percent of it.
                this.velocity.x += (targetVelX - this.velocity.x) * elapsed;
                this.velocity.y += (targetVelY - this.velocity.y) * elapsed;
            }
            else
            {
                this.ship.setMirrored(false);
                // coasting while it turns: drag slows it, so it turns toward the target instead
                // of circling it
                this.velocity.scl(Math.max(0f, 1f - this.ship.dragFactor * elapsed));
            }
            // With braking, speed is reset every step, so a slowdown set elsewhere lasts for one
            // step at most.
            if (this.braking)
            {
                final float absDx = Math.abs(dx);
                final float absDy = Math.abs(dy);
                final float absAngle = Math.abs(angleDiff);
                boolean useMaxSpeed = true;
                if (absDx < 100.0f && absDy < 100.0f && this.disabled && this.adaptive && absAngle > 2.0f)
                {
                    // Near a jump target and facing more than 2 degrees off, speed falls with the
                    // angle: 3 degrees gives 0.4 of maxSpeed, and 5 or more gives 0.
                    this.speed = (int)((5.0f - (absAngle > 5.0f ? 5.0f : absAngle)) / 5.0f * this.maxSpeed);
                    useMaxSpeed = false;
                }
                if (useMaxSpeed)
                {
                    this.speed = this.maxSpeed;
                    if (this.slowdownTimer > 0.0f)
                    {
                        if (this.slowdownTimer < 1.0f)
                        {
                            this.speed = (int)((this.maxSpeed - this.baseSpeed) * (1.0f - this.slowdownTimer) + this.baseSpeed);
                        }
                        else
                        {
                            this.speed = this.baseSpeed;
                        }
                    }
                }
            }
        }
        else if (this.stopping)
        {
            // Reached only when there is no target, such as after halt, stopAt or arrival at a
            // jump point; velocity decays toward zero at the same rate as the blend above.
            this.velocity.x += (0.0f - this.velocity.x) * elapsed;
            this.velocity.y += (0.0f - this.velocity.y) * elapsed;
            this.ship.setMirrored(false);
        }
        // Decays at twice the stopping rate and turns itself off once both components are under 1.
        if (this.correcting)
        {
            this.velocity.x += (0.0f - this.velocity.x) * elapsed * 2.0f;
            this.velocity.y += (0.0f - this.velocity.y) * elapsed * 2.0f;
            if (Math.abs(this.velocity.x) < 1.0f && Math.abs(this.velocity.y) < 1.0f)
            {
                this.correcting = false;
            }
        }
        // Each overlap moves the ship away from the other by twice elapsed times their offset:
        // ships 20 units apart with elapsed 0.05 part by 2 units.
        if (this.collidable && this.pushable)
        {
            for (final Array<SpaceShip> ships : EntityManager.instance.getEntityGroups())
            {
                for (final SpaceShip other : ships)
                {
                    if (other != this.ship && other.shipMover.collidable && other.getShape().overlaps(this.ship.getShape()))
                    {
                        // moved out, not given a velocity it flies on with (it looped wide past its target);
                        // a unit of jitter parts ships that stand on the very same point
                        this.ship.setPosition(this.ship.getX() + (this.ship.getX() - other.getX() + MathUtils.random(-1f, 1f)) * elapsed * 2f,
                            this.ship.getY() + (this.ship.getY() - other.getY() + MathUtils.random(-1f, 1f)) * elapsed * 2f);
                    }
                }
            }
        }
        // Applied after every other step; damping 0.5 with elapsed 0.05 keeps 97.5 percent, and
        // the factor is floored at 0 so a large step cannot reverse the velocity.
        this.velocity.scl(Math.max(0f, 1f - this.damping * elapsed));
        return this.velocity;
    }
    
    public final void setCollidable(final boolean collidable)
    {
        this.collidable = collidable;
    }
    
    public final void setPushable(final boolean pushable)
    {
        this.pushable = pushable;
    }
    
    public final void setDamping(final float damping)
    {
        this.damping = damping;
    }
    
    /**
     * Brings any angle into the range from -180 to 180: 370 becomes 10, 200 becomes -160, and -370
     * becomes 350 and then -10.
     */
    public static float normalizeAngle(float degrees)
    {
        if (degrees > 360.0f || degrees < -360.0f)
        {
            degrees -= MathUtils.floor(degrees / 360.0f) * 360;
        }
        if (degrees >= 180.0f)
        {
            degrees -= 360.0f;
        }
        else if (degrees <= -180.0f)
        {
            degrees += 360.0f;
        }
        return degrees;
    }
    
    public final void setSpeed(final int speed)
    {
        this.speed = speed;
    }
    
    /**
     * Pushes the velocity toward the point, or away from it when away is true, by five times
     * strength times the offset, then scales it down to at most limit in length.
     */
    public final Vector2 steer(final float pointX, final float pointY, final float strength, final boolean away, final float limit)
    {
        float dx = pointX - this.ship.getX();
        float dy = pointY - this.ship.getY();
        if (away)
        {
            dx = -dx;
            dy = -dy;
        }
        this.velocity.x += dx * strength * 5.0f;
        this.velocity.y += dy * strength * 5.0f;
        // A zero velocity is left as it is, which avoids dividing by zero when rescaling.
        final float lengthSquared = this.velocity.x * this.velocity.x + this.velocity.y * this.velocity.y;
        if (lengthSquared != 0.0f)
        {
            final float limitSquared = limit * limit;
            if (lengthSquared > limitSquared)
            {
                this.velocity.scl((float)Math.sqrt(limitSquared / lengthSquared));
            }
            else if (lengthSquared < 0.0f)
            {
                this.velocity.scl((float)Math.sqrt(0.0f / lengthSquared));
            }
        }
        return this.velocity;
    }
    
    public final int getSpeed()
    {
        return this.speed;
    }
    
    /**
     * Lifting the disabled flag for a moment lets setTarget accept the point; setting it again
     * locks out setTarget, cancelTarget, halt and resume until the ship is enabled.
     */
    public final void jumpTo(final float x, final float y)
    {
        this.disabled = false;
        this.setTarget(x, y);
        this.disabled = true;
        this.disabledTime = 0.0f;
    }
    
    public final void setTurning(final boolean turning)
    {
        this.turning = turning;
    }
    
    /**
     * Throws ClassCastException unless the entity is a SpaceShip; getPoint, cancelTarget, halt and
     * steer all use this ship.
     */
    @Override
    public final void setTarget(final Entity ship)
    {
        this.ship = (SpaceShip)ship;
    }
    
    public final void enable()
    {
        this.disabled = false;
    }
    
    public final void setEnabled(final boolean enabled)
    {
        this.disabled = !enabled;
    }
    
    /**
     * Moves on toward the stored target, keeping whatever turning state is set; it does nothing
     * while disabled.
     */
    public final void resume()
    {
        if (!this.disabled)
        {
            this.hasTarget = true;
        }
    }
    
    /** The player takes the ship back from a hold (setFrozen): it moves again and heads on to its target. */
    public final void takeControl()
    {
        this.frozen = false;
        this.resume();
    }
    
    public final void setAdaptive(final boolean adaptive)
    {
        this.adaptive = adaptive;
    }
    
    public final float getTargetX()
    {
        return this.targetX;
    }
    
    public final float getTargetY()
    {
        return this.targetY;
    }
    
    @Override
    public final void setPosition(final float x, final float y)
    {
        this.velocity.x = x;
        this.velocity.y = y;
    }
    
    public void setFrozen(final boolean frozen)
    {
        this.frozen = frozen;
    }
    
    public final boolean hasTargetSet()
    {
        return this.hasTarget;
    }
    
    /**
     * Turns toward the point without moving forward, while the stopping branch brings the velocity
     * to rest; it works even while disabled.
     */
    public final void stopAt(final float x, final float y)
    {
        this.turning = true;
        this.targetX = x;
        this.targetY = y;
        this.hasTarget = false;
        this.stopping = true;
    }
    
    /**
     * Slowdowns add up and are capped at 1, full stop: 60 and then 50 percent give 1, not 1.1.
     */
    public final void addSlowdown(final int percent)
    {
        this.slowFactor += percent / 100.0f;
        if (this.slowFactor > 1.0f)
        {
            this.slowFactor = 1.0f;
        }
    }
    
    /**
     * Speed stays at baseSpeed for the first second of the two-second timer and then climbs back
     * to maxSpeed over the next.
     */
    public final void setSlowdownSpeed(final int baseSpeed)
    {
        this.baseSpeed = baseSpeed;
        this.slowdownTimer = 2.0f;
    }
}
