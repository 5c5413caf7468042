/*
 * One slot on a FormationScreen. It draws a tinted nine-patch box with an optional ship view and
 * keeps an anchor plus an integer offset, from which the draw position is derived. The box is
 * yellow when selected, white when highlighted (overriding selection) and a fixed colour
 * otherwise. pushFormation moves this box and recursively shifts overlapping slots of the same
 * screen by the same step, and it restores this box if any push fails. updateFormationAi passes
 * the slot anchor to a PursuitAi so the ship follows the player.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.entities.SpaceShip;

public final class FormationItem
{
  BasicShip ship;
  public boolean selected;
  NinePatchFrame box;
  float anchorX;
  float anchorY;
  /**
   * Draw position is always the anchor plus the offset; both the box and the ship view are drawn
   * there.
   */
  float drawX;
  float drawY;
  int offsetX;
  int offsetY;
  private float boxColor;
  private ShipView shipView;
  boolean highlighted;
  final FormationScreen screen;

  // Hands this slot's anchor and the given offset to the ship's formation AI, following the player ship.
  static void updateFormationAi(FormationItem item, float x, float y)
  {
    if (item.ship != null) {
      State<SpaceShip> behavior = item.ship.getPendingAi();
      // Only a pending PursuitAi is steered; any other pending behaviour, or no ship at all,
      // leaves things unchanged.
      if (behavior instanceof PursuitAi) {
        ((PursuitAi)behavior).pursue(GameState.getActiveShip(), item.anchorX, item.anchorY, x, y);
        ((PursuitAi)behavior).setPursuing(true);
      }
    }
  }

  public FormationItem(FormationScreen prScreen, float prX, float prY)
  {
    this.screen = prScreen;
    this.anchorX = prX;
    this.anchorY = prY;
    this.box = Game.audio.getNinePatch("smallBox1");
    // Fixed 120 × 150 frame; the overlap tests in pushFormation use this box.
    this.box.setFrameSize(120.0F, 150.0F);
    this.boxColor = ColorPalette.makeColor(45, 155, 210, 255).toFloatBits();
  }

  public final void draw(SpriteBatch spriteBatch)
  {
    if (this.selected) {
      spriteBatch.setColor(1.0F, 1.0F, 0.0F, 1.0F);
    } else {
      spriteBatch.setPackedColor(this.boxColor);
    }
    // Highlight is applied after selection, so it wins.
    if (this.highlighted) {
      spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
    this.box.draw(spriteBatch);
    // Batch colour returns to white so the ship view is drawn untinted.
    spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
    if (this.shipView != null) {
      this.shipView.animation.draw(0.0F, this.drawX, this.drawY, this.shipView.scale, 90.0F, spriteBatch);
    }
  }

  public final void moveBy(float dx, float dy)
  {
    // The arguments are taken as the new draw position: with offset 10 and argument 50, the anchor
    // becomes 40 and updatePosition puts drawX at 50.
    this.anchorX = (dx - this.offsetX);
    this.anchorY = (dy - this.offsetY);
    updatePosition();
  }

  public final void setOffset(int x, int y) {
    this.offsetX = x;
    this.offsetY = y;
    updatePosition();
  }

  public final void updatePosition() {
    this.drawX = (this.offsetX + this.anchorX);
    this.drawY = (this.offsetY + this.anchorY);
    this.box.setOffsetF(this.drawX, this.drawY);
  }

  public final void setShip(BasicShip prEntity)
  {
    // A fresh ShipView is built for each ship; null clears it so draw shows only the box.
    if (prEntity != null) {
      this.shipView = new ShipView(prEntity);
      this.shipView.reset();
    } else {
      this.shipView = null;
    }
    this.ship = prEntity;
  }

  // Moves the box to the given position and recursively pushes overlapping items along (dx, dy).
  public final boolean pushFormation(float pushX, float pushY, float dx, float dy, int count)
  {
    boolean pushed = false;
    // Recursion stops after more than 10 pushes, or when the target point leaves the screen's
    // inner bounds, returning false without moving.
    if (count <= 10 && this.screen.innerBounds.contains(pushX, pushY)) {
      // Only the box moves here; drawX and drawY keep their old values.
      this.box.setOffsetF(pushX, pushY);
      for (int i = 0; i < this.screen.slots.slots.size; i++) {
        FormationItem obj = this.screen.slots.slots.get(i);
        if (obj != this && this.box.overlaps(obj.box)) {
          float nextX = obj.drawX + dx;
          float nextY = obj.drawY + dy;
          // count grows for each overlapping slot found here and is passed down, so long or wide
          // chains reach the limit.
          count++;
          if (!obj.pushFormation(nextX, nextY, dx, dy, count)) {
            // A blocked neighbour puts this box back at its draw position and returns false;
            // neighbours already moved in this loop stay moved.
            this.updatePosition();
            return pushed;
          }
          // The neighbour's box already sits at the new point; moveBy commits its anchor and draw
          // position there.
          obj.moveBy(obj.drawX + dx, obj.drawY + dy);
        }
      }
      pushed = true;
    }
    return pushed;
  }

  public final void setHighlighted(boolean value) {
    this.highlighted = value;
  }
}
