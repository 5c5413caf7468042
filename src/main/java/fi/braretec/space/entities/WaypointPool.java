/*
 * The object pool behind WaypointSteering's waypoint list: it creates each new waypoint and keeps
 * a reference to the steering that owns it.
 */
package fi.braretec.space.entities;

import fi.braretec.framework.ObjectPool;

final class WaypointPool extends ObjectPool
{
    final WaypointSteering steering;
    
    WaypointPool(final WaypointSteering steering)
    {
        super();
        this.steering = steering;
    }
    
    @Override
    protected final Object newObject()
    {
        return new Waypoint();
    }
}
