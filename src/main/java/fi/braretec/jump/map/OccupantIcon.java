/*
 * Draws a radar icon whose number of sprite copies shows how many occupants are present.
 * setPosition fixes where the icon is drawn, optionally pushed 60 units along a direction and
 * rotated to match. draw renders a faint shadow and then one to three copies, or a single sprite
 * once the count passes three. The shared tint Color is changed in place while drawing and is left
 * at full alpha.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.map.SectorOccupant;

final class OccupantIcon
{
   final SectorRadar           owner;
   private FrameAnimation     icon;
   private FrameAnimation     altIcon;
   private float              x;
   private float              y;
   private float              angle;
   public SectorOccupant.OccupantType occupantType;
   Color tint;
   public int                pipCount;
   private boolean            flipped;


   public OccupantIcon(SectorRadar owner, FrameAnimation icon, Color tint, boolean flipped)
   {
      this(owner, icon, null, tint, flipped);
   }


   public OccupantIcon(SectorRadar owner, FrameAnimation icon, FrameAnimation altIcon, Color tint, boolean flipped)
   {
      this.owner = owner;
      this.icon = icon;
      this.tint = tint;
      this.flipped = flipped;
      this.altIcon = altIcon;
   }


   public final void setPosition(float x, float y, float angle)
   {
      this.x = x;
      this.y = y;

      if(angle != 0)
      {
         // Rotation changes only for a non-zero angle; angle 0 keeps the earlier rotation and the
         // exact position.
         this.angle = angle - 90;

         GeometryUtils.tmp.x = x;
         GeometryUtils.tmp.y = y;
         GeometryUtils.moveInDirection(GeometryUtils.tmp, angle, false, 60f);
         this.x = GeometryUtils.tmp.x;
         this.y = GeometryUtils.tmp.y;
      }
   }


   public final void draw(SpriteBatch batch)
   {
      // A pipCount of 0 or below draws nothing at all.
      if(pipCount > 0)
      {
         FrameAnimation icon = this.icon;
         // From 4 pips upward, one sprite stands for the whole group; it is the alternate sprite
         // when one was supplied.
         if(pipCount > 3)
         {
            if(altIcon != null)
            {
               icon = altIcon;
            }
         }

         // Faint shadow below the icon
         this.tint.a = 0.25f;
         batch.setColor(this.tint);
         icon.draw(0, x, y - 7, 1, this.angle, batch);
         // Alpha is reset to 1 after the quarter-alpha shadow, so the tint stays opaque afterwards
         // whatever alpha it had before.
         this.tint.a = 1f;
         batch.setColor(this.tint);

         if(pipCount < 4)
         {
            float offset = 10;
            float s = 20;
            // For example, 3 pips unflipped draw copies at (x+10, y+20), (x+20, y) and (x, y);
            // flipped mirrors the first two to x-10 and x-20.
            if(this.flipped)
            {
               s = -20;
               offset = -10;
            }

            if(pipCount > 2)
            {
               icon.draw(0, x + offset, y + 20, 1, this.angle, batch);
            }
            if(pipCount > 1)
            {
               icon.draw(0, x + s, y, 1, this.angle, batch);
            }
         }
         icon.draw(0, x, y, 1, this.angle, batch);
      }
   }
}
