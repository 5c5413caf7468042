/*
 * Builds a delivery mission on top of FindObjectMission. reset makes one deliver-item parameter
 * for each collected item id, all naming the same target ship id from setShipId, and then calls
 * addDeclinePopup.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$DeliverItemParameter;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Missions$ParameterType;

public final class DeliverObjectMission extends FindObjectMission
{
    public static AmbushSpawner factory = new AmbushSpawner();

    private String				shipId;



    public DeliverObjectMission()
    {
        super( "dlv1", MissionType.DeliverObject );
    }



    public final void setShipId( String shipId )
    {
        this.shipId = shipId;
    }



    /**
     * Parameters get the names p0, p1 and so on in itemIds order. The ship id is whatever
     * setShipId last stored, or null if it was never called.
     */
    @Override
    public final void reset()
    {
        for ( String itemId : itemIds )
        {
            Missions$DeliverItemParameter p = (Missions$DeliverItemParameter) Missions.getMissionParameter( Missions$ParameterType.DeliverItem );
            p.item.id = itemId;
            p.ship.id = shipId;
            addParameter( p );
        }

        addDeclinePopup();
    }
}
