/*
 * A map trigger that, when fired with a jump sector, tells one ship's AI script that the builder's
 * mission is complete. The ship and targetable variants do nothing. Because createMission returns
 * the builder's single mission object, the reported id is the one that builder set up.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;

final class ShipMissionTrigger implements Maps.Trigged
{
    final BasicShip				ship;
    final AbstractMissionBuilder	builder;



    ShipMissionTrigger( BasicShip ship, AbstractMissionBuilder builder )
    {
        this.ship = ship;
        this.builder = builder;
    }



    @Override
    public final void trigger( Object control, SpaceShip trigged )
    {
    }



    @Override
    public final void trigger( Object control, Targetable trigged )
    {
    }



    @Override
    public final void trigger( Object control, JumpSector trigged )
    {
        Missions$Mission mission = builder.createMission();
        // The ship must already have an AI script at this point; unlike ClearSectorTrigger, this
        // class does not create one.
        ship.getAiScript().completeMission( true, mission.getMissionId() );
    }
}
