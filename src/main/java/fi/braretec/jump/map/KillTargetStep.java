/*
 * Chooses one to three ships to destroy near the current sector. It collects BasicShips in range
 * whose owner is a child of the active ship's owner, but not that owner itself, and that are not
 * already the target of a ship mission. Targets are then drawn without repetition. With write true
 * each target gets a target index if it has none, plus a DestroyShip parameter on the
 * KillTargetMission. Success means at least one target was drawn.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Missions.KillShipParameter;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

final class KillTargetStep implements MissionStep {
    KillTargetStep() {
    }

    @Override
    public final StepResult apply(boolean write, StarMap map, JumpSector current, AbstractMissionBuilder mission, Array<JumpSector> used, int parameter) {
        SceneNode owner = GameState.getActiveShip().owner;
        Array<BasicShip> validShips = new Array<BasicShip>();
        Array<JumpSector> nearby = GameState.instance.aiManager.findSectorsInRange(current, 6.0F, true, false, 4);

        // A second search, with the fourth flag true and a limit of 3, runs only when the first
        // search finds nothing.
        if (nearby.size == 0) {
            nearby = GameState.instance.aiManager.findSectorsInRange(current, 6.0F, true, true, 3);
        }
        for (JumpSector sector : nearby) {
            for (SpaceShip ship : sector.getContent().getShips()) {
                if (ship instanceof BasicShip) {
                    // Ships owned directly by the active ship's owner are excluded; only owners
                    // contained as its children qualify.
                    if (ship.owner != owner && owner.containsChild(ship.owner)) {
                        if (!map.hasShipMissionTarget(ship)) {
                            validShips.add((BasicShip) ship);
                        }
                    }
                }
            }
        }

        // amount is 1 to 3, and a non-zero parameter can lower it; for example, a draw of 3 with
        // parameter 2 gives 2.
        int amount = Game.random.nextInt(3) + 1;
        if (parameter != 0) {
            amount = Math.min(amount, parameter);
        }

        boolean available;
        available = false;
        // The loop runs amount times, and extra passes do nothing once the valid ships run out.
        // For example, amount 3 with a single valid ship gives one target.
        while (amount-- > 0) {
            if (validShips.size > 0) {
                BasicShip target = validShips.get(Game.random.nextInt(validShips.size));
                available = true;
                if (write) {
                    if (target.getTargetIndex() == -1)
                        target.setTargetIndex(map.nextSpawnId());
                    KillShipParameter p = KillTargetMission.createKillParameter(Integer.toString(target.getTargetIndex()));
                    ((KillTargetMission) mission).addParameter(p);
                }
                // Removing the ship stops it from being drawn twice.
                validShips.removeValue(target, true);
            }
        }

        StepResult result = new StepResult();
        result.success = available;
        result.next = mission;
        return result;
    }
}
