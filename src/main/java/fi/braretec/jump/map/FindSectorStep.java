/*
 * Picks a random target among sectors that are not Normal, Spawn or Special, are unvisited, are
 * reachable on the map and are not already in used. With write true it sets the mission's sector
 * type to the target's type and adds the target to used. Success means at least one candidate
 * existed, and next is always the mission.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.space.map.JumpSector;

final class FindSectorStep implements MissionStep {
    FindSectorStep() {
    }

    @Override
    public final StepResult apply(boolean write, StarMap map, JumpSector ignored, AbstractMissionBuilder mission, Array<JumpSector> used, int ignored2) {
        Array<JumpSector> unvisitedSectors = new Array<>();
        StepResult result = new StepResult();
        result.next = mission;
        for (JumpSector sector : map.getSectors()) {
            // Excluded types are skipped before the visited, reachability and used checks.
            if (sector.getType() == JumpSector.Type.Normal ||
                    sector.getType() == JumpSector.Type.Spawn ||
                    sector.getType() == JumpSector.Type.Special) {
                continue;
            }
            if (!sector.getVisited() && map.isReachable(sector)) {
                if (used != null && used.contains(sector, true))
                    continue;
                unvisitedSectors.add(sector);
            }
        }
        if (unvisitedSectors.size > 0) {
            JumpSector target = unvisitedSectors.get(Game.random.nextInt(unvisitedSectors.size));

            if (write) {
                FindSectorMission clear2 = (FindSectorMission) mission;
                clear2.setSectorType(target.getType());

                if (used != null)
                    used.add(target);
            }

            result.success = true;

        }
        return result;
    }
}
