/*
 * Looks for a scripted ship owned by the active ship's owner, in an unvisited sector other than
 * the current one. It succeeds once a travel route to that sector exists. When applying, it gives
 * the ship a target index if it has none and stores the ship and sector ids in the siege mission.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.TravelPlan;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

final class SiegeShipFinder implements MissionStep
{
    @Override
    public StepResult apply(boolean applyParam, StarMap map,
                      JumpSector current, AbstractMissionBuilder mission,
                      Array<JumpSector> excludes, int max)
    {
        SceneNode owner = GameState.getActiveShip().owner;

        StepResult r = new StepResult();

        boolean found = false;
        for (JumpSector s : map.getSectors())
        {
            if (s == current || s.getVisited())
                continue;

            for (SpaceShip ship : s.getContent().getShips())
            {
                if (ship.owner != owner || !(ship instanceof ScriptedShip))
                    continue;

                if (applyParam)
                {
                    // A value of -1 means no index yet; one is drawn from the map's spawn ids so
                    // the mission can refer to the ship.
                    if (ship.getTargetIndex() == -1)
                        ship.setTargetIndex(map.nextSpawnId());

                    SiegeShipMission m = (SiegeShipMission) mission;
                    m.shipId = Integer.toString(ship.getTargetIndex());
                    m.sectorId = s.getId();

                }

                TravelPlan plan = TravelPlan.createPlan(current,s,map.getSectors(), GameState.getActiveShip().getMotor().getFtlDistance());
                if (plan.isFound())
                {
                    // The turn allowance is the route length plus 3, e.g. a 4-jump route gives 7
                    // turns.
                    r.turns = plan.getRouteLength() + 3;
                    found = true;
                    break;
                }
            }

            if (found)
                break;
        }

        r.next = mission;
        r.success = found;

        return r;
    }
}
