/*
 * Group of sector placements that the map generator uses to compare and link areas of the map.
 * Clusters test spacing against each other, measure the squared gap between their closest members,
 * and absorb other clusters. A cluster can also add a bridging placement toward another cluster;
 * that placement takes the next shared sectorIndex and joins the generator's global list.
 * jumpToRandomPlacement sets up the sector of a random member and avoids the start placement where
 * it can.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.data.Maps.MapSector;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.space.items.Motor;
import fi.braretec.jump.data.Maps;

final class PlacementCluster
{
   final MapGenerator jumpMap;
   Array<Maps.MapSectorPlacement> placements;


   public PlacementCluster(MapGenerator jumpMap)
   {
      this.jumpMap = jumpMap;
      placements = new Array<Maps.MapSectorPlacement>();
   }


   public final boolean isTooClose(Maps.MapSectorPlacement placement)
   {
      GeometryUtils.tmp.x = placement.x;
      GeometryUtils.tmp.y = placement.y;

      for(Maps.MapSectorPlacement candiate : placements)
      {
         if(candiate != placement)
         {
            // Any other placement closer than 6 units, after Motor.fromPixelsSquared, counts as too close;
            // the placement itself is skipped.
            if(Motor.fromPixelsSquared(GeometryUtils.tmp.dst2(candiate.x, candiate.y)) < 6)
            {
               return true;
            }
         }
      }
      return false;
   }


   public final boolean overlapsCluster(PlacementCluster cluster)
   {
      // Checks each placement of the other cluster against this cluster's members; the self-skip
      // in isTooClose matters only when both clusters hold the same placement object.
      for(Maps.MapSectorPlacement placement : cluster.placements)
      {
         if(isTooClose(placement))
         {
            return true;
         }
      }
      return false;
   }


   public final void mergeFrom(PlacementCluster cluster)
   {
      // This moves rather than copies: the other cluster is left empty, and an empty cluster makes
      // distanceTo return Float.MAX_VALUE.
      placements.addAll(cluster.placements);
      cluster.placements.clear();
   }


   public final void jumpToRandomPlacement()
   {
      Maps.MapSectorPlacement placement = placements.get(jumpMap.random.nextInt(placements.size));
      int countDown = 10;
      // The pick is redrawn up to 9 more times while it is the start placement; with a single
      // placement, or once the tries run out, the start placement is used anyway.
      while(placement == jumpMap.startPlacement && placements.size > 1)
      {
         countDown--;
         if(countDown <= 0)
         {
            break;
         }
         placement = placements.get(jumpMap.random.nextInt(placements.size));
      }

      Maps.MapSector mapSector = placement.jumpSectorData.mapSector;
      jumpMap.setupSector(mapSector, jumpMap.enemyGenerator);
   }


   public final float distanceTo(PlacementCluster cluster)
   {
      // The result is a squared pixel distance, not a plain distance, and it stays Float.MAX_VALUE
      // when either cluster is empty.
      float shortest = Float.MAX_VALUE;

      for(Maps.MapSectorPlacement placement : placements)
      {
         GeometryUtils.tmp.x = placement.x;
         GeometryUtils.tmp.y = placement.y;

         for(Maps.MapSectorPlacement p2 : cluster.placements)
         {
            float d = GeometryUtils.tmp.dst2(p2.x, p2.y);
            if(d < shortest)
            {
               shortest = d;
            }
         }
      }
      return shortest;
   }


   public final void addPlacementBetween(PlacementCluster cluster)
   {
      SectorLink link = MapGenerator.computeClusterConnection(placements, cluster.placements);

      Maps.MapSectorPlacement newPlacement = new Maps.MapSectorPlacement("s" + jumpMap.sectorIndex);
      // link.distance is converted with fromPixelsSquared and compared with 5.5 to choose between
      // the midpoint and the fixed step.
      if(Motor.fromPixelsSquared(link.distance) < 5.5f)
      {
         // Close clusters: place the new sector halfway between the nearest points
         float mx = link.start.x;
         float tx1 = link.end.x;

         // mx and my end up as the larger coordinates and tx1 and ty1 as the smaller, so the
         // midpoint is the smaller plus half the difference; x values of 100 and 300 give 200.
         if(link.end.x > mx)
         {
            mx = link.end.x;
            tx1 = link.start.x;
         }

         float my = link.start.y;
         float ty1 = link.end.y;

         if(link.end.y > my)
         {
            my = link.end.y;
            ty1 = link.start.y;
         }

         newPlacement.x = (int)(tx1 + (mx - tx1) * 0.5f);
         newPlacement.y = (int)(ty1 + (my - ty1) * 0.5f);
      }
      else
      {
         // Distant clusters: step a fixed distance from the start point, roughly toward the other cluster
         float angle = GeometryUtils.angleBetweenPoints(link.start.x, link.start.y, link.end.x, link.end.y);
         // The direction is turned by a random amount of up to 22.5 degrees either side.
         angle += jumpMap.random.nextFloat() * 45 - 22.5f;

         GeometryUtils.tmp.x = 0;
         GeometryUtils.tmp.y = 0;

         // The step is 4 Motor units converted to pixels, whatever the gap between the clusters.
         float d = Motor.toPixels(4);

         GeometryUtils.moveInDirection(GeometryUtils.tmp, angle, false, d);

         newPlacement.x = (int)(link.start.x + GeometryUtils.tmp.x);
         newPlacement.y = (int)(link.start.y + GeometryUtils.tmp.y);
      }

      // Ids come from the same shared counter that GridCell.populate uses, so placements from both
      // stay in one numbering.
      newPlacement.setId(jumpMap.sectorIndex);
      jumpMap.sectorIndex++;
      placements.add(newPlacement);
      jumpMap.placements.add(newPlacement);
   }


   public final boolean containsHub()
   {
      for(Maps.MapSectorPlacement mapSectorPlacement : placements)
      {
         if(mapSectorPlacement == jumpMap.startPlacement || mapSectorPlacement == jumpMap.endPlacement)
         {
            return true;
         }
      }
      return false;
   }


   public final void refreshSectors()
   {
      for(Maps.MapSectorPlacement mapSectorPlacement : placements)
      {
         // Removes every member from the generator's global placement list by identity and leaves
         // the cluster's own list untouched.
         jumpMap.placements.removeValue(mapSectorPlacement, true);
      }
   }

}
