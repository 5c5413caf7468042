/*
 * Shows a row of still icons above a placeable and draws each current icon once per renderFront.
 * Icons are kept unique by name. The static addEscortIcon and removeEscortIcon look up a ship's
 * icon row, first in its single effect and then in its effect list, and addEscortIcon attaches a
 * new row when none is found. The row's height above the placeable is fixed at construction from
 * the placeable's first frame.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.effects.HazardEffect;
import fi.braretec.space.effects.Placeable;
import fi.braretec.space.entities.BasicShip;

import java.util.Iterator;

public final class ShipIconHud implements HazardEffect {

   private Array<FrameAnimation> icons;
   private Placeable attached;
   private float y;

   private ShipIconHud(final Placeable targ, final FrameAnimation icon) {
      this.attached = targ;
      this.icons = new Array<>();
      this.icons.add(icon);
      final FrameAnimation anim = targ.getAnimation();
      // The row sits 0.8 of the larger frame side above the target: a 100 by 60 frame puts it 80
      // above the target's y.
      this.y = Math.max(anim.getFrameWidth(0f), anim.getFrameHeight(0f));
      this.y *= 0.8f;

   }

   public ShipIconHud(Placeable targ, String icon) {
      this(targ, Game.audio.getAnimation(icon, false));
   }

   @Override
   public final void renderBack(final Renderer r) {
   }

   @Override
   public final void renderFront(final Renderer r) {
      // Icons are laid out in a row 45 units apart, shifted left by 22 per extra icon.
      float distance = this.attached.getX();
      // With 3 icons the start moves left by 44, giving x - 44, x + 1 and x + 46. This nearly
      // centres the row, because 22 is close to half of 45.
      if (this.icons.size > 1)
         distance = distance - (this.icons.size - 1) * 22;
      final float y = this.attached.getY() + this.y;
      final float cBits = PartGroup.WHITE_BITS;

      for (FrameAnimation anim : this.icons) {
         // The original flip flag is put back after drawing, so rendering leaves each animation's
         // flip state as it was.
         final boolean orig = anim.isFlipped();
         // Icons are always drawn unflipped.
         anim.setFlipped(false);
         // Frame time 0, the white colour bits and scale 0.7 draw every icon as the same still
         // image at a reduced size.
         r.drawFrameAlpha(anim, 0f, cBits, distance, y, 0.7f, 0.7f, 0f);
         distance += 45f;
         anim.setFlipped(orig);
      }
   }

   @Override
   public final void advance(final float delta) {
   }

   @Override
   public final Object getPayload() {
      // Returns a fixed string tag.
      return "icoNID";
   }

   /**
    * Loads the animation by name only when no icon with that name is present, so repeated calls
    * add it once.
    */
   public final void addIcon(final String i) {
      for (FrameAnimation anim : this.icons) {
         if (anim.name.equals(i)) {
            return;
         }
      }
      this.icons.add(Game.audio.getAnimation(i, false));
   }

   private void addAnimation(final FrameAnimation anim) {
      for (FrameAnimation icon : this.icons) {
         // Skips the animation when the same object, or any icon with the same name, is already in
         // the row.
         if (icon == anim || icon.name.equals(anim.name)) {
            return;
         }
      }
      this.icons.add(anim);
   }

   private void removeAnimation(final FrameAnimation anim) {
      // Matches by name, so an icon that is a different object with the same name is also removed.
      this.removeIcon(anim.name);
   }

   /**
    * Removes only the first icon with this name and does nothing when none matches.
    */
   public final void removeIcon(final String name) {
      final Iterator<FrameAnimation> iter = this.icons.iterator();
      while (iter.hasNext()) {
         if (name.equals(iter.next().name)) {
            iter.remove();
            return;
         }
      }
   }

   public final boolean isEmpty() {
      return this.icons.size == 0;
   }

   /**
    * Reports whether an icon named escortIcon1 is in the row.
    */
   public final boolean isHired() {
      boolean hasIt = false;
      for (FrameAnimation icon : this.icons) {
         if (icon.name.equals("escortIcon1")) {
            hasIt = true;
            break;
         }
      }
      return hasIt;
   }

   /**
    * Adds to the first icon row found on the ship, checking its single effect before its effect
    * list. A new row is created and added as an effect only when neither holds a ShipIconHud.
    */
   public static void addEscortIcon(final FrameAnimation animation,
                                    final BasicShip ship) {
      final HazardEffect effect = ship.getEffect();
      if (effect != null && effect instanceof ShipIconHud) {
         ((ShipIconHud) effect).addAnimation(animation);
         return;
      }

      boolean escorting = false;
      final Array<HazardEffect> effects = ship.getEffects();
      if (effects != null) {
         for (HazardEffect e : effects) {
            if (e instanceof ShipIconHud) {
               escorting = true;
               ((ShipIconHud) e).addAnimation(animation);
               break;
            }
         }
      }
      if (!escorting) ship.addEffect(new ShipIconHud(ship, animation));
   }

   public static void removeEscortIcon(final FrameAnimation animation,
                                       final BasicShip ship) {
      // A null ship is ignored, and a ship with no icon row is left unchanged. A row emptied by
      // this call stays attached to the ship.
      if (ship == null) return;
      final HazardEffect effect = ship.getEffect();
      if (effect != null && effect instanceof ShipIconHud) {
         ((ShipIconHud) effect).removeAnimation(animation);
         return;
      }
      final Array<HazardEffect> effects = ship.getEffects();
      if (effects != null) {
         for (HazardEffect e : effects) {
            if (e instanceof ShipIconHud) {
               ((ShipIconHud) e).removeAnimation(animation);
               break;
            }
         }
      }
   }
}
