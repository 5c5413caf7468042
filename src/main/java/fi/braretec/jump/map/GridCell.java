/*
 * One square cell of the map generator's grid, which scatters its share of sector placements
 * inside its square. populate creates placementCount placements, gives each the next id from the
 * generator's shared sectorIndex, and adds each to both the cell's list and the generator's list,
 * so placementCount must be set before populate runs.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.data.Maps;

final class GridCell
{
   final MapGenerator   map;
   final int            gridX;
   final int            gridY;
   int                  placementCount;
   private Array<Maps.MapSectorPlacement> placements;

   GridCell neighborA;
   GridCell neighborB;
   GridCell neighborC;
   GridCell neighborD;


   public GridCell(MapGenerator map1, int x, int y)
   {
      this.map = map1;
      this.gridX = x;
      this.gridY = y;
      placements = new Array<Maps.MapSectorPlacement>();
   }


   public final void populate()
   {
      // For example, targetSize 100 and gridX 2 give startX 200 and centreX 250.
      int startX = this.gridX * this.map.targetSize;
      int centerX = startX + this.map.targetSize / 2;

      int startY = this.gridY * this.map.targetSize;
      int centerY = startY + this.map.targetSize / 2;

      // Scatter placements randomly within the cell around its centre
      for(int i2 = 0; i2 < this.placementCount; i2++)
      {
         Maps.MapSectorPlacement placement = new Maps.MapSectorPlacement("s" + this.map.sectorIndex);

         // The truncated offset runs from -50 to 49 for targetSize 100, so x lands in 200..299,
         // inside that cell.
         int randomX = centerX + (int)(this.map.random.nextFloat() * this.map.targetSize - 0.5f * this.map.targetSize);
         int randomY = centerY + (int)(this.map.random.nextFloat() * this.map.targetSize - 0.5f * this.map.targetSize);

         placement.x = randomX;
         placement.y = randomY;

         placement.setId(this.map.sectorIndex);
         this.map.sectorIndex++;
         placements.add(placement);
         this.map.placements.add(placement);
      }
   }
}
