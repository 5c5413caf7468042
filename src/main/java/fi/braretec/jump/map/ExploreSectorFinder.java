/*
 * Picks nearby sectors for an explore mission. It asks the AI manager for sectors in range of the
 * current one and drops any already in the exclusion list. It reports success when at least one
 * candidate remains. Only when applyParam is set does it add one or two randomly chosen sectors to
 * the mission, also recording them as excluded.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

final class ExploreSectorFinder implements MissionStep
{
    @Override
    public StepResult apply(boolean applyParam, StarMap map,
                      JumpSector current, AbstractMissionBuilder mission,
                      Array<JumpSector> excludes, int max)
    {
        Array<JumpSector> list = GameState.instance.aiManager.findSectorsInRange(current,6,true,false,4);
        if (excludes != null)
        {
            // drop sectors that are already excluded
            for (Iterator<JumpSector> it = list.iterator(); it.hasNext();)
            {
                JumpSector s = it.next();
                if (excludes.contains(s, true))
                    it.remove();
            }
        }

        StepResult r = new StepResult();
        if (list.size > 0)
            r.success = true;

        if (applyParam)
        {
            // nextInt(2) yields 0 or 1, so rand is 1 or 2; a nonzero max caps it, e.g. max 1 turns
            // 2 into 1.
            int rand = 1 + Game.random.nextInt(2);
            if (max != 0)
                rand = Math.min(rand, max);

            ExploreSectorMission m = (ExploreSectorMission) mission;
            while (rand-- > 0 && list.size > 0)
            {
                JumpSector s = list.get(Game.random.nextInt(list.size));
                // Removing the pick keeps the same sector from being chosen twice.
                list.removeValue(s, true);

                if (excludes != null)
                    excludes.add(s);

                m.addSector(s.getId());
            }
        }

        r.next = mission;
        return r;
    }
}
