/*
 * Memoises travel plans, keyed by start, end and exact maxDistance; entries are never removed.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.map.JumpSector;

public final class TravelPlanCache {
   private Array<WeightedAi> plans = new Array<>();

   public final TravelPlan getPlan(JumpSector start, JumpSector end, Array<JumpSector> sectors, float maxDistance) {
      int index = 0;

      while(true) {
         WeightedAi entry;
         if(index < this.plans.size) {
            entry = this.plans.get(index);
            // The sectors list is not part of the key, so a hit returns the plan built from the
            // list the first call passed, and plans with no path are cached as well.
            if(entry.weight != maxDistance || entry.ai.getStart() != start || entry.ai.getEnd() != end) {
               ++index;
               continue;
            }
         } else {
            TravelPlan plan = TravelPlan.createPlan(start, end, sectors, maxDistance);
            entry = new WeightedAi(maxDistance, plan);
            this.plans.add(entry);
         }

         return entry.ai;
      }
   }
}
