/*
 * A point to steer to plus timeLeft, which WaypointSteering increases by each frame's delta while
 * the waypoint is pooled.
 */
package fi.braretec.space.entities;

public final class Waypoint
{
    public float waypointX;
    public float waypointY;
    public float timeLeft;
    
    public Waypoint()
    {
        super();
    }
    
    public final void setPosition(final float x, final float y)
    {
        this.waypointX = x;
        this.waypointY = y;
    }
}
