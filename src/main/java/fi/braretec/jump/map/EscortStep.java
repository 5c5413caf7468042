/*
 * Sets up an escort mission. It finds a destination sector that is neither the current sector nor
 * visited and that holds one of the active ship owner's scripted ships. The escort is the first
 * ship in the current sector with loadout id "340"; if there is none, one is spawned with that id.
 * With write true it assigns missing target indices, records the sector and ship ids on the
 * EscortMission and may spawn the ship; with write false it only checks. Success also needs a
 * route from the current sector to the destination within the active ship's FTL range.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.TravelPlan;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

final class EscortStep implements MissionStep {
    EscortStep() {
    }

    @Override
    public final StepResult apply(boolean write, StarMap map, JumpSector current, AbstractMissionBuilder mission, Array<JumpSector> used, int parameter) {
        StepResult result = new StepResult();
        SceneNode owner = GameState.getActiveShip().owner;

        // first unvisited sector, other than the current one, that holds one of the owner's scripted ships
        JumpSector best = null;
        for (JumpSector sector : map.getSectors()) {
            if (sector == current || sector.getVisited())
                continue;
            for (SpaceShip ship : sector.getContent().getShips()) {
                if (ship.owner == owner && ship instanceof ScriptedShip) {
                    if (write) {
                        // Only the write pass gives the destination ship a target index.
                        if (ship.getTargetIndex() == -1) {
                            ship.setTargetIndex(map.nextSpawnId());
                        }
                    }
                    best = sector;
                    break;
                }
            }
            // The inner break only leaves the ship loop; this break stops the sector scan at the
            // first matching sector.
            if (best != null)
                break;

        }
        // With no destination, the result keeps success false and next null.
        if (best != null) {
            if (write) {
                EscortMission deliver = (EscortMission) mission;
                deliver.setSectorId(best.getId());
            }
            // add stays true when no ship with that loadout is in the current sector, and then an
            // escort is spawned.
            boolean add = true;
            for (SpaceShip ship : current.getContent().getShips()) {
                if (ship instanceof BasicShip && "340".equals(((BasicShip) ship).getLoadoutId())) {
                    if (write) {
                        if (ship.getTargetIndex() == -1) {
                            ship.setTargetIndex(map.nextSpawnId());
                        }

                        EscortMission deliver = (EscortMission) mission;
                        deliver.setShipId(Integer.toString(ship.getTargetIndex()));
                    }
                    add = false;
                    break;
                }
            }
            if (add) {
                if (write)  {
                    ((EscortMission) mission).spawnEscort("340", map, current);
                }
            }
            // The time limit is fixed. turns is the route length plus three, so a four-jump route
            // gives 7. Without a route, success stays false, but next is still set.
            result.timeLimit = 400;
            TravelPlan plan = TravelPlan.createPlan(current, best, map.getSectors(), GameState.getActiveShip().getMotor().getFtlDistance());
            if (plan.isFound()) {
                result.turns = plan.getRouteLength() + 3;
                result.success = true;
            }
            result.next = mission;
        }
        return result;
    }
}
