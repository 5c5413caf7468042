/*
 * A mission step that finds sectors near a source sector still holding hostile ships. When apply
 * is set, it picks one or two of them for a clear-sector mission. Sectors from the AI manager's
 * range search are kept only if they hold a non-jumping hostile BasicShip and are not already in
 * selected. Success means candidates remain. On apply, each pick is recorded both in selected and
 * in the ClearSectorMission builder, and the returned next step is always the builder passed in.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

final class SectorSelector implements MissionStep
{

    @Override public final StepResult apply( boolean apply, StarMap map, JumpSector src, AbstractMissionBuilder building, Array<JumpSector> selected, int earlierResult )
    {
        // keep the nearby sectors that still hold hostile ships,
        // then mark 1-2 of them for clearing
        Array<JumpSector> sectors = GameState.instance.aiManager.findSectorsInRange( src, 6, true, false, 4 );
        StepResult stepResult = new StepResult();
        
        SceneNode owner = GameState.getActiveShip().owner;
        for ( Iterator<JumpSector> it = sectors.iterator(); it.hasNext(); )
        {
            JumpSector sector = it.next();
            Array<SpaceShip> ships = sector.getContent().getShips();
            boolean clear = true;
            for ( int i = 0; i < ships.size; i++ )
            {
                SpaceShip ship = ships.get( i );
                if ( ship instanceof BasicShip )
                {
                    // ship hostile toward player
                    if ( ship.owner != owner && owner.containsChild( ship.owner ) )
                    {
                        // Ships in the middle of a jump are ignored, so a sector whose only
                        // hostiles are jumping away counts as clear and is dropped.
                        if ( !sector.getContent().isShipJumping( ship ) )
                            clear = false;
                    }
                }
            }

            if ( clear )
            {
                it.remove();
            }
            else if ( selected != null  )
            {
                if ( selected.contains( sector, true ) )
                    it.remove();
            }
        }

        // Success depends only on the candidates found; with apply false nothing else changes, so
        // the call works as a dry check.
        if ( sectors.size > 0 )
        {
            stepResult.success = true;
        }

        if ( apply )
        {
            // Rolls 1 or 2 targets, and a nonzero earlierResult caps the roll: a roll of 2 with
            // earlierResult 1 gives 1.
            int destinationCount = Game.random.nextInt( 2 ) + 1;
            if ( earlierResult != 0 )
                destinationCount = Math.min( destinationCount, earlierResult );
            // When apply is true, building must be a ClearSectorMission or this cast fails.
            ClearSectorMission missionBuilder = (ClearSectorMission) building;

            // Each pick is removed from the candidates, so no sector is chosen twice. The loop
            // also stops when candidates run out, so wanting two with one candidate gives one.
            int maxTries = destinationCount;
            while ( maxTries-- > 0 && sectors.size > 0 )
            {
                JumpSector sector = (JumpSector) sectors.get( Game.random.nextInt( sectors.size ) );
                sectors.removeValue( sector, true );

                if ( selected != null  )
                {
                    selected.add( sector ); 
                }
                missionBuilder.addSectorId( sector.getId() );
            }
        }

        stepResult.next = building;
        return stepResult;
    }
}
