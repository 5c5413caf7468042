/*
 * Search node that gives the path finder a jump sector's map position; TravelPlan reads the
 * wrapped sector back out of the found path.
 */
package fi.braretec.jump.ai;

import fi.braretec.framework.ai.search.AbstractSearchNode;
import fi.braretec.space.map.JumpSector;

final class SectorNode extends AbstractSearchNode {
   JumpSector sector;

   public SectorNode(JumpSector sector) {
      this.sector = sector;
   }

   @Override
   public final float getX() {
      return this.sector.getPos().x;
   }

   @Override
   public final float getY() {
      return this.sector.getPos().y;
   }
}
