/*
 * Drives a ship through a queue of pooled waypoints on top of ShipSteering. Each frame getPoint
 * ages every waypoint, checks whether the ship is within range of the current one and, once
 * reached, frees it and calls advanceWaypoint. That method aims at the first queued waypoint
 * through jumpTo, which leaves the base steering disabled, so it slows near the point and stops at
 * the last one. halt and setFrozen(true) empty the queue.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.PooledList;

public final class WaypointSteering extends ShipSteering
{
    private PooledList<Waypoint> waypointPool;
    private Waypoint             currentWaypoint;
    
    public WaypointSteering()
    {
        // Five waypoints are made up front; the pool creates more through WaypointPool when
        // needed.
        this.waypointPool = new PooledList<>(true, 5, new WaypointPool(this));
    }
    
    public final Array<Waypoint> getWaypoints()
    {
        return this.waypointPool.getItems();
    }
    
    /**
     * The obtained waypoint becomes part of the list getWaypoints returns; its age starts at 0
     * because pooled objects are reused.
     */
    public final void addWaypoint(final float x, final float y)
    {
        final Waypoint waypoint = this.waypointPool.obtain();
        waypoint.setPosition(x, y);
        waypoint.timeLeft = 0.0f;
    }
    
    public final void clearWaypoints()
    {
        this.waypointPool.freeAll();
        this.currentWaypoint = null;
    }
    
    @Override
    public final void setFrozen(final boolean frozen)
    {
        super.setFrozen(frozen);
        if (frozen)
        {
            this.clearWaypoints();
        }
    }
    
    @Override
    public final void halt()
    {
        // The base halt does nothing while disabled, but the queue and current waypoint are
        // cleared either way.
        super.halt();
        this.clearWaypoints();
        this.currentWaypoint = null;
    }
    
    /**
     * The first queued waypoint stays in the list until getPoint frees it on arrival; an empty
     * queue leaves the current target and flags unchanged.
     */
    public final void advanceWaypoint()
    {
        if (this.waypointPool.getItems().size > 0)
        {
            // jumpTo is used so the target is taken even while the steering is disabled from the
            // last waypoint.
            this.jumpTo((this.currentWaypoint = this.waypointPool.getItems().first()).waypointX, this.currentWaypoint.waypointY);
        }
    }
    
    public final Waypoint getCurrentWaypoint()
    {
        return this.currentWaypoint;
    }
    
    @Override
    public final Vector2 getPoint(final float delta)
    {
        for (final Waypoint waypoint : this.waypointPool.getItems())
        {
            waypoint.timeLeft += delta;
        }
        if (this.currentWaypoint != null)
        {
            // the last waypoint has to be reached more closely
            float range = 80.0f;
            if (this.waypointPool.getItems().size == 0)
            {
                range = 10.0f;
            }
            // Range is checked per axis, so the arrival zone is a square: with range 80 the ship
            // must be within 80 units in both x and y.
            if (Math.abs(this.ship.getX() - this.currentWaypoint.waypointX) < range && Math.abs(this.ship.getY() - this.currentWaypoint.waypointY) < range)
            {
                // The reached waypoint goes back to the pool before the next one is picked, so it
                // is no longer in the list when advanceWaypoint reads the first item.
                this.waypointPool.free(this.currentWaypoint, true);
                this.currentWaypoint = null;
                this.advanceWaypoint();
            }
        }
        else
        {
            this.advanceWaypoint();
        }
        // Waypoint bookkeeping runs on every call, while the base class recalculates steering only
        // on every third one.
        return super.getPoint(delta);
    }
}
