/*
 * Builds a mission that asks the player to clear a set of sectors. Sector ids gathered through
 * addSectorId become clear-sector parameters in reset. reset also adds an on-accept popup event
 * whose listener is a ClearSectorTrigger that reads the same id list.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.data.Maps.PopupEventTrigger;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions.MissionTrigger;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Missions$ParameterType;
import fi.braretec.jump.data.Missions.SectorParameter;

final class ClearSectorMission extends AbstractMissionBuilder
{
    public static MissionStep sectorPicker = new SectorSelector();

    Array<String>	sectorIds;



    public ClearSectorMission()
    {
        super( "clr1", MissionType.ClearSector );
    }



    /**
     * The list is created on first use and ignores ids already present, compared with equals
     * because identity matching is off.
     */
    protected final void addSectorId( String id )
    {
        if ( sectorIds == null )
        {
            sectorIds = new Array<String>();
        }

        if ( !sectorIds.contains( id, false ) )
        {
            sectorIds.add( id );
        }
    }



    /**
     * Difficulty equals the number of distinct sector ids, so two target sectors give 2.
     */
    @Override
    public final int getDifficulty()
    {
        return sectorIds.size;
    }



    /**
     * With no ids collected, neither parameters nor the accept popup are added.
     */
    @Override
    public final void reset()
    {
        if ( sectorIds != null )
        {
            for ( String sectorId : sectorIds )
            {
                SectorParameter p = (SectorParameter) Missions.getMissionParameter( Missions$ParameterType.ClearSector );
                p.sector.id = sectorId;
                addParameter( p );
            }

            PopupEventTrigger<MissionTrigger> t = new PopupEventTrigger<MissionTrigger>( MissionTrigger.onAccept, null, 1 );
            t.setOptionalListener( new ClearSectorTrigger( this ) );
            getTrigger().addEvent( t );
        }
    }



    /**
     * Same parameter setup as in reset, but the parameter is returned without being added to any
     * mission.
     */
    public static Missions.SectorParameter createSectorParameter( String id )
    {
        SectorParameter p = (SectorParameter) Missions.getMissionParameter( Missions$ParameterType.ClearSector );
        p.sector.id = id;
        return p;
    }

}
