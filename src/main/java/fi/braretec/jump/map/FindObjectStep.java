/*
 * Places one pickup item near the current sector. It gathers sectors in range and drops those
 * already in used. With write true it spawns one item, picked at random from a fixed pool, in a
 * random remaining sector, and on a coin flip marks the mission as trapped. Success means at least
 * one candidate sector was left. completed is always set, and next is always the mission.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.EnemyGenerator$AuxItem;
import fi.braretec.jump.ai.Labeled;
import fi.braretec.space.SceneNode;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

final class FindObjectStep implements MissionStep {
    FindObjectStep() {
    }

    @Override
    public final StepResult apply(boolean write, StarMap map, JumpSector current, AbstractMissionBuilder mission, Array<JumpSector> used, int parameter) {
        StepResult result = new StepResult();
        Array<JumpSector> nearby = GameState.instance.aiManager.findSectorsInRange(current, 6.0F, true, false, 4);
        // The iterator removes entries from nearby in place; used itself is not changed here.
        if (used != null) {
            for (Iterator<JumpSector> it = nearby.iterator(); it.hasNext(); ) {
                if (used.contains(it.next(), true)) {
                    it.remove();
                }
            }
        }
        result.completed = true;
        if (nearby.size > 0) {
            result.success = true;
        }
        if (write) {
            // The pool is rebuilt with five entries, three of them Distress, so Distress is drawn
            // with probability 3/5 and Teleport and ShieldBoost with 1/5 each.
            Array<Labeled> items = EnemyGenerator.getItemPool(Game.random.nextInt(4) + 1);
            items.clear();
            items.add(EnemyGenerator$AuxItem.Teleport);
            items.add(EnemyGenerator$AuxItem.Distress);
            items.add(EnemyGenerator$AuxItem.Distress);
            items.add(EnemyGenerator$AuxItem.Distress);
            items.add(EnemyGenerator$AuxItem.ShieldBoost);
            SceneNode owner = GameState.getActiveShip().owner;

            if (nearby.size > 0) {
                JumpSector target = nearby.get(Game.random.nextInt(nearby.size));
                nearby.removeValue(target, true);
                // Recording the target in used lets later steps that share the array, as in
                // ComboStep, skip this sector.
                if (used != null)
                    used.add(target);

                FindObjectMission s = (FindObjectMission) mission;

                s.spawnItem(items.get(Game.random.nextInt(items.size)), map, owner, target);
                // Marks the mission as trapped with a one-in-two chance.
                if (Game.random.nextBoolean())
                    s.markTrapped(true);
            }
        }
        result.next = mission;
        return result;
    }

}
