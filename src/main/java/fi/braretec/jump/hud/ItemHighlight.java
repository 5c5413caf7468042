/*
 * Marks a placeable target by drawing four copies of one animation at the corners of the target's
 * frame box, each turned to follow the target's rotation. setTarget takes the box size from the
 * target's first frame and derives the draw scale. updateCorners rotates the corners only after at
 * least 0.1 time units have gathered, so renderFront may use offsets slightly behind the current
 * rotation. advance drives that timer, the animation time and a countdown, and once the countdown
 * runs out it calls the target's setListener with this highlight.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.effects.HazardEffect;
import fi.braretec.space.effects.Placeable;

public final class ItemHighlight
implements HazardEffect {

   private FrameAnimation animation;
   private float angleOffset;
   private Color color;
   private Placeable target;
   private float lifetime;
   private float pulseTimer;
   private float minX, maxX, minY, maxY;
   private float c1x, c2x, c3x, c4x;
   private float c1y, c2y, c3y, c4y;
   private float colorValue;
   private float scale;
   private float age;

   /**
    * Starts with a lifetime of 5 and a pulse timer of 1; together with the 1 passed by setTarget,
    * this gets the corners computed at once.
    */
   public ItemHighlight(final Placeable target, final Color color) {
      this.animation = Game.audio.getAnimation("highlightItem", true);
      this.color = color;
      this.angleOffset = 90 + 45;
      this.lifetime = 5f;
      this.pulseTimer = 1f;
      this.setTarget(target, color);
   }

   /**
    * Only sets the animation and angle offset; setTarget has to be called before advance or
    * renderFront, because both read the target and its corners.
    */
   public ItemHighlight(final FrameAnimation anim) {
      this.animation = anim;
      this.angleOffset = 0;
   }

   public final void setTarget(final Placeable target,
                               final Color color) {
      final FrameAnimation anim = target.getAnimation();
      final float t = anim.getFrameHeight(0f);
      final float r = anim.getFrameWidth(0f);
      this.target = target;
      // Frame width sets the x half-extent and height the y half-extent.
      this.minX = -r / 2;
      this.maxX = r / 2;
      this.minY = -t / 2;
      this.maxY = t / 2;
      this.colorValue = color.toFloatBits();
      // Scale grows with the larger frame side: a 64 by 40 frame gives 64 / 80 + 0.3 = 1.1.
      this.scale = Math.max(t, r) / 80f + 0.3f;
      // Passing 1 pushes the timer past the 0.1 threshold, so the corners match the new box
      // straight away instead of after the next 0.1 of advance.
      this.updateCorners(1);
   }

   public final void setScale(float scale) {
      this.scale = scale;
   }

   @Override
   public final void renderBack(final Renderer r) {
   }

   // Recomputes the rotated corner offsets at most every 0.1 time units.
   private void updateCorners(final float delta) {
      this.pulseTimer += delta;
      if(this.pulseTimer < 0.1f) return;
      this.pulseTimer = 0f;
      
      final float angle = this.target.getRotation();

      // GeometryUtils.tmp is a shared scratch vector, so each corner is loaded, rotated and copied
      // out before the next one overwrites it.
      GeometryUtils.tmp.x = this.minX;
      GeometryUtils.tmp.y = this.minY;
      GeometryUtils.tmp.rotateDeg(angle);
      this.c1x = GeometryUtils.tmp.x;
      this.c1y = GeometryUtils.tmp.y;
      
      GeometryUtils.tmp.x = this.minX;
      GeometryUtils.tmp.y = this.maxY;
      GeometryUtils.tmp.rotateDeg(angle);
      this.c2x = GeometryUtils.tmp.x;
      this.c2y = GeometryUtils.tmp.y;
      
      GeometryUtils.tmp.x = this.maxX;
      GeometryUtils.tmp.y = this.minY;
      GeometryUtils.tmp.rotateDeg(angle);
      this.c3x = GeometryUtils.tmp.x;
      this.c3y = GeometryUtils.tmp.y;

      GeometryUtils.tmp.x = this.maxX;
      GeometryUtils.tmp.y = this.maxY;
      GeometryUtils.tmp.rotateDeg(angle);
      this.c4x = GeometryUtils.tmp.x;
      this.c4y = GeometryUtils.tmp.y;

   }

   @Override
   public final void renderFront(final Renderer r) {
      final float x = this.target.getX();
      final float y = this.target.getY();

      final float angle = this.target.getRotation();

      // With angleOffset 135 and rotation 0, the four copies are turned 225, 135, 315 and 45
      // degrees. These are the directions of their corner offsets (-,-), (-,+), (+,-) and (+,+)
      // from the centre.
      r.drawFrameAlpha(this.animation,
                       this.age,
                       this.colorValue,
                       x + this.c1x,
                       y + this.c1y,
                       this.scale,
                       this.scale,
                       this.angleOffset + (angle + 90f));

      r.drawFrameAlpha(this.animation,
                       this.age,
                       this.colorValue,
                       x + this.c2x,
                       y + this.c2y,
                       this.scale,
                       this.scale,
                       angle + this.angleOffset);

      r.drawFrameAlpha(this.animation,
                       this.age,
                       this.colorValue,
                       x + this.c3x,
                       y + this.c3y,
                       this.scale,
                       this.scale,
                       this.angleOffset + (180f + angle));

      r.drawFrameAlpha(this.animation,
                       this.age,
                       this.colorValue,
                       x + this.c4x,
                       y + this.c4y,
                       this.scale,
                       this.scale,
                       this.angleOffset + (angle - 90f));
   }

   /**
    * Replaces the remaining countdown that advance subtracts from; a value above zero holds off
    * the setListener call again.
    */
   public final void resetLifetime(final float l) {
      this.lifetime = l;
   }

   @Override
   public final void advance(final float delta) {
      this.updateCorners(delta);
      this.lifetime -= delta;
      // Once below zero the countdown keeps falling, so setListener is called again on every later
      // advance until resetLifetime raises it.
      if (this.lifetime < 0f) this.target.setListener(this);
      // age is passed as the frame time to each corner draw, so the animation keeps playing as
      // time advances.
      this.age += delta;
   }

   @Override
   public final Object getPayload() {
      // Returns a fixed string tag.
      return "HID";
   }
}
