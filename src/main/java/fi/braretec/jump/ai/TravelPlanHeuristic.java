/*
 * A* rules for TravelPlan: two sectors are neighbours when their converted squared distance is
 * below maxDistance. Both the estimate and each step cost are that same distance, cut to an int.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.search.Heuristic;
import fi.braretec.framework.ai.search.SearchNode;
import fi.braretec.space.items.Motor;

final class TravelPlanHeuristic implements Heuristic {
   final float maxDistance;

   TravelPlanHeuristic(float maxDistance) {
      this.maxDistance = maxDistance;
   }

   @Override
   public final int estimate(SearchNode from, SearchNode to) {
      SectorNode fromNode = (SectorNode)from;
      SectorNode toNode = (SectorNode)to;
      return (int)Motor.fromPixelsSquared(TravelPlan.distanceBetween(fromNode.sector, toNode.sector));
   }

   @Override
   public final void findNeighbors(SearchNode node, Array candidates, Array neighbors) {
      SectorNode current = (SectorNode)node;
      // A null node or candidate is printed to standard output and skipped instead of throwing.
      if(current == null) {
         System.out.println("node null");
      } else {
         // Each call scans the whole candidate list, so every expansion takes time linear in the
         // number of sectors.
         for(SectorNode candidate : (Array<SectorNode>)candidates) {
            if(candidate != current) {
               if(candidate == null) {
                  System.out.println("a null");
                  continue;
               }

               if(Motor.fromPixelsSquared(TravelPlan.distanceBetween(current.sector, candidate.sector)) < this.maxDistance) {
                  neighbors.add(candidate);
               }
            }
         }
      }
   }

   @Override
   public final int movementCost(SearchNode from, SearchNode to) {
      SectorNode fromNode = (SectorNode)from;
      SectorNode toNode = (SectorNode)to;
      return (int)Motor.fromPixelsSquared(TravelPlan.distanceBetween(fromNode.sector, toNode.sector));
   }
}
