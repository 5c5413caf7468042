/*
 * Radar marker for one jump sector: an OccupantIcon drawn with a single pip at an angled offset,
 * plus a running count of occupants recorded against it. recordOccupant keeps only the latest
 * occupant type and increments the count; draw hands off to the icon.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.SectorOccupant;

public final class JumpMarker
{
   final SectorRadar        owner;
   final JumpSector         sector;
   final OccupantIcon       marker;
   int                     count;
   SectorOccupant.OccupantType occupantType;
   SectorOccupant.OccupantType type;


   public JumpMarker(SectorRadar owner, FrameAnimation frame, SectorOccupant.OccupantType type, JumpSector sector, Color  color, float tx, float ty, float angle)
   {
      this.owner = owner;
      this.type = type;
      this.sector = sector;
      marker = new OccupantIcon(owner, frame, SectorRadar.labelAnim, color, false);
      marker.pipCount = 1;
      // A non-zero angle pushes the icon 60 units from tx, ty along that angle; angle 0 leaves it
      // exactly at tx, ty.
      marker.setPosition(tx, ty, angle);
   }


   public final void recordOccupant(SectorOccupant.OccupantType occupantType, int strength)
   {
      this.occupantType = occupantType;
      count++;
   }


   public final void draw(SpriteBatch batch)
   {
      marker.draw(batch);
   }
}
