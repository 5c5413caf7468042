/*
 * Serves as the listener of the clear-sector mission's on-accept popup. When fired with a jump
 * sector, it walks each sector id of the owning ClearSectorMission on that sector's star map.
 * Every hostile BasicShip found there is ordered to guard its sector, and an AI state is created
 * first for any ship that has none. The ship and targetable variants do nothing.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.data.Maps.Trigged;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

final class ClearSectorTrigger implements Trigged
{
    final ClearSectorMission	owner;



    ClearSectorTrigger( ClearSectorMission owner )
    {
        this.owner = owner;
    }



    @Override
    public final void trigger( Object control, SpaceShip trigged )
    {
        // NOP
    }



    @Override
    public final void trigger( Object control, Targetable trigged )
    {
        // NOP
    }



    @Override
    public final void trigger( Object control, JumpSector trigged )
    {
        // The sector's map is cast to StarMap, so the triggering sector must belong to a StarMap.
        final StarMap map = (StarMap) trigged.getSectorMap();
        // This local shadows the owner field; the mission builder is reached as this.owner below.
        SceneNode owner = GameState.getActiveShip().owner;

        for ( Iterator<String> it = this.owner.sectorIds.iterator(); it.hasNext(); )
        {
            String id = (String) it.next();
            JumpSector clearsector = map.getSector( id );
            Array<SpaceShip> ships = clearsector.getContent().getShips();

            for ( int i = 0; i < ships.size; i++ )
            {
                // A ship counts when its owner differs from the player's owner node but
                // containsChild reports it, which is the same test SectorSelector uses to find
                // these sectors.
                SpaceShip ship = ships.get( i );
                // ship hostile toward player
                if ( ship.owner != owner && owner.containsChild( ship.owner ) && ship instanceof BasicShip )
                {
                    BasicShip basicShip = (BasicShip) ship;
                    ShipAiState ai = basicShip.getAiScript();
                    if ( ai == null )
                    {
                        ai = new ShipAiState( basicShip );
                        basicShip.setAiScript( ai );
                    }
                    ai.setGuardSector( clearsector );
                }
            }
        }
    }
}
