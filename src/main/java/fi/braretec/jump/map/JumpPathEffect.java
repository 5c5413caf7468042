/*
 * Animated radar icon for one logged jump, which travels from just past the departure sector to
 * the destination sector and then fades out. The constructor picks a colour by occupant type and
 * fixes the start and end points. update moves the icon linearly during the first second and then
 * lowers alpha by dt each call, and isFinished turns true once elapsed passes two seconds. restart
 * replays the effect, and advance switches the sprite after a few calls.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.map.JumpLogEntry;

public final class JumpPathEffect
{
   public JumpLogEntry pair;
   private float       currentX;
   private float       currentY;
   private float       angle;
   private FrameAnimation animation;
   private float startX, startY, endX, endY;
   private int frame;
   private float elapsed;
   private Interpolation  interpolation;
   private Color color = null;


   public JumpPathEffect(JumpLogEntry pair)
   {
      this.pair = pair;

      switch(pair.occupantType)
      {
         case Enemy :
         case EnemyStation :
            // Each colour is copied because update fades color.a, which would otherwise dim the
            // shared SectorRadar colours.
            color = new Color(SectorRadar.enemyColor);
            break;
         case Friendly :
         case FriendlyStation :
            color = new Color(SectorRadar.friendlyColor);
            break;
         case Player :
            color = new Color(SectorRadar.playerColor);
            break;
         case Unknown :
         case UnknownStation :
            color = new Color(SectorRadar.unknownColor);
            break;
         default : color = new Color(Color.GRAY);
            break;
      }

      animation = SectorRadar.shipAnim;
      frame = 1;

      Vector2 dep = pair.fromSector.getPos();
      Vector2 dest = pair.toSector.getPos();

      float angle = GeometryUtils.angleBetweenPoints(dep.x, dep.y, dest.x, dest.y);
      this.angle = angle - 90;

      // Offset of the start point from the departure sector, along the jump direction
      GeometryUtils.tmp.x = 0;
      GeometryUtils.tmp.y = 0;
      GeometryUtils.moveInDirection(GeometryUtils.tmp, angle, false, 60f);

      currentX = GeometryUtils.tmp.x;
      currentY = GeometryUtils.tmp.y;

      startX = pair.fromSector.getPos().x + currentX;
      startY = pair.fromSector.getPos().y + currentY;
      endX = pair.toSector.getPos().x;
      endY = pair.toSector.getPos().y;
   }


   public final void setColor(Color  color)
   {
      // The Color is stored by reference, so later fading changes the caller's object.
      this.color = color;
   }


   public final void advance()
   {
      frame++;

      // frame starts at 1, so the third advance call makes it 4 and switches to labelAnim for
      // good.
      if(frame > 3)
      {
         animation = SectorRadar.labelAnim;
      }
   }


   /**
    * Plays the jump again from the start: the icon glides from the departure point at full alpha.
    */
   public final void restart()
   {
      elapsed = 0f;
      color.a = 1f;
   }


   public final void update(float dt)
   {
      interpolation = Interpolation.linear;

      elapsed += dt;
      // elapsed is used directly as the interpolation fraction, so the trip lasts one second; at
      // elapsed 0.5 the icon is halfway.
      if(elapsed < 1f)
      {
         currentX = interpolation.apply(startX, endX, elapsed);
         currentY = interpolation.apply(startY, endY, elapsed);
      }
      else
      {
         // Fading starts after arrival; from full alpha it reaches 0 about one second later, which
         // is when isFinished turns true at elapsed above 2.
         color.a -= dt;
         if(color.a < 0)
         {
            color.a = 0f;
         }
      }
   }


   public final void draw(SpriteBatch batch)
   {
      batch.setColor(color);
      animation.draw(0, currentX, currentY, 1, angle, batch);
   }


   public final boolean isFinished() {return elapsed > 2f;}
}
