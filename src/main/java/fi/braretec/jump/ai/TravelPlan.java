/*
 * Plans a multi-jump route between two sectors with A* over all sectors. Any two sectors within
 * the range limit are linked, and each hop costs the converted squared distance. createPlan runs
 * the search to completion in one call and copies the found sectors into the route. isFound then
 * checks that the route ends at the goal, and isWithinRange applies the same range test on its
 * own.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.search.AStarBuilder;
import fi.braretec.framework.ai.search.Path;
import fi.braretec.framework.ai.search.PathFinder;
import fi.braretec.framework.ai.search.Positioned;
import fi.braretec.space.items.Motor;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

public final class TravelPlan implements Path<JumpSector> {
   private Array<JumpSector> route = new Array<>();
   private JumpSector start;
   private JumpSector end;

   private TravelPlan(JumpSector start, JumpSector end) {
      this.start = start;
      this.end = end;
   }

   @Override
   public final boolean isFound() {
      // An empty route, or one whose last sector is not the goal, means no path was found; only
      // createPlan fills route.
      return this.route.size != 0 && this.route.get(this.route.size - 1) == this.end;
   }

   public final JumpSector getStart() {
      return this.start;
   }

   public final JumpSector getEnd() {
      return this.end;
   }

   @Override
   public final Iterator<JumpSector> iterator() {
      return this.route.iterator();
   }

   @Override
   public final String toString() {
      // Example: start A, end C and route A, B, C give "travelPlan from A to C", a newline, then
      // "Route:A,B,C," with a trailing comma.
      StringBuilder builder = new StringBuilder();
      builder.append("travelPlan from ");
      builder.append(this.start.getId());
      builder.append(" to ");
      builder.append(this.end.getId());
      builder.append("\nRoute:");
      Iterator<JumpSector> iterator = this.route.iterator();

      while(iterator.hasNext()) {
         JumpSector sector = iterator.next();
         builder.append(sector.getId());
         builder.append(",");
      }

      return builder.toString();
   }

   public static TravelPlan createPlan(JumpSector from, JumpSector to, Array<JumpSector> sectors, float maxDistance) {
      PathFinder pathFinder = AStarBuilder.build(null, new TravelPlanHeuristic(maxDistance));
      // Start and goal nodes go first, followed by every other sector.
      Array nodes = new Array();
      nodes.add(new SectorNode(from));
      nodes.add(new SectorNode(to));

      int i;
      JumpSector other;
      // from and to are skipped here so that neither appears twice among the candidates.
      for(i = 0; i < sectors.size; ++i) {
         other = sectors.get(i);
         if(other != from && other != to) {
            nodes.add(new SectorNode(other));
         }
      }

      // Indexes 0 and 1 hold start and goal because of the insertion order above.
      pathFinder.begin((Positioned)nodes.get(0), (Positioned)nodes.get(1), nodes);

      // Runs the whole search on the calling thread, so the cost grows with the size of the sector
      // list.
      while(!pathFinder.isFinished()) {
         pathFinder.step();
      }

      Path path = pathFinder.getPath();
      TravelPlan plan = new TravelPlan(from, to);
      Iterator iterator = path.iterator();

      while(iterator.hasNext()) {
         SectorNode node = (SectorNode)iterator.next();
         plan.route.add(node.sector);
      }

      return plan;
   }

   public static boolean isWithinRange(JumpSector from, JumpSector to, float maxDistance) {
      // The comparison is strict, so a sector exactly at the limit is out of range.
      return Motor.fromPixelsSquared(distanceBetween(from, to)) < maxDistance;
   }

   /**
    * Returns the squared pixel distance. Callers that compare it against maxDistance convert it first.
    */
   static float distanceBetween(JumpSector from, JumpSector to) {
      return from.getPos().dst2(to.getPos());
   }

   public final int getRouteLength() {
      return this.route.size;
   }
}
