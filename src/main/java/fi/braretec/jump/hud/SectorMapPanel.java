/*
 * Shows a 3x3 grid of radar cells around the HUD position and plots the target sector's hidden
 * occupants as rotated, colored icons. The constructor preselects the cell that matches the
 * direction of travel and writes that heading to GameState. touchUp lets the player pick another
 * cell, which updates GameState.playerHeading and instantArrival. cursorAt tracks the hovered cell
 * for highlighting, and draw pulses the selected cell.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameState;
import fi.braretec.jump.MouseCursor.CursorType;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.SectorOccupant;

public final class SectorMapPanel implements InputListener, Drawable {
  final JumpScreen screen;
  private float offsetX;
  private float offsetY;
  /**
   * Packed float colors passed to setPackedColor for plain and highlighted cells.
   */
  private float emptyColor;
  private float highlightColor;
  private Rectangle hitBox;
  private FrameAnimation fighterIcon;
  private boolean pulseUp;
  private FrameAnimation shipIcon;
  private FrameAnimation stationIcon;
  private FrameAnimation radarIcon;
  private FrameAnimation jumpIcon;
  /**
   * Mutated in place by draw, whose alpha swings between 0.5 and 1.
   */
  private Color pulseColor;
  private Array<RotatedIcon> occupantIcons;
  /**
   * Row and column run from 0 to 2; the initial -2, and the -1 set by cursorAt, match no cell, so
   * nothing is hovered.
   */
  private int hoverRow;
  private int hoverCol;
  /**
   * Cell (1,1) is the center and means no direction.
   */
  private int selectedRow;
  private int selectedCol;

  public SectorMapPanel(JumpScreen screen, JumpSector target) {
    this.screen = screen;
    emptyColor = ColorPalette.makeColor(0, 146, 128, 255).toFloatBits();
    highlightColor = ColorPalette.makeColor(25, 255, 240, 255).toFloatBits();
    pulseColor = ColorPalette.makeColor(255, 207, 19, 255);
    hitBox = new Rectangle(0, 0, 120, 120);
    fighterIcon = Game.audio.getAnimation("mapFighter", true);
    shipIcon = Game.audio.getAnimation("mapShip", true);
    stationIcon = Game.audio.getAnimation("mapStation", true);
    radarIcon = Game.audio.getAnimation("radarBG1", true);
    jumpIcon = Game.audio.getAnimation("jumpIcon1", true);
    occupantIcons = new Array<RotatedIcon>();
    hoverRow = -2;
    hoverCol = -2;
    JumpSector current = GameState.getActiveShip().getJumpSector();
    // Reset even when the center is preselected; only a touchUp on the center cell sets it to
    // true.
    GameState.instantArrival = false;
    if (current == target) {
      selectedRow = 1;
      selectedCol = 1;
    }
    else {
      // The angle is treated as degrees: normalized to [0,360) and then reduced by 180; for
      // example, a raw angle of -90 becomes 270 and then 90.
      Vector2 origin = current.getPos();
      Vector2 destination = target.getPos();
      float angle = GeometryUtils.angleBetweenPoints(
          (float) origin.x,
          (float) origin.y,
          (float) destination.x,
          (float) destination.y);

      if (angle < 0)
        angle += 360;
      angle -= 180;
      GameState.playerHeading = (int) (angle);
      float x = MathUtils.cosDeg(angle);
      float y = MathUtils.sinDeg(angle);

      // Rounding each component picks one of the eight outer cells; for example, at 90 degrees cos
      // 0 and sin 1 give row 1, column 2, and at 45 degrees both round to 1, giving row 2, column
      // 2.
      selectedRow = Math.round(x) + 1;
      selectedCol = Math.round(y) + 1;
    }
    SectorRadar radar = (SectorRadar) target.getContent();

    // Positions are clamped to ±1040 by ±900 and divided by 6, so icons stay within about ±173 by
    // ±150 of the grid center, inside the grid's ±180 edges.
    for (SectorOccupant occupant : radar.getHiddenOccupants()) {

      Color color = SectorRadar.colorFor(occupant.getOccupantType());
      float x = occupant.ship.getX();
      float y = occupant.ship.getY();
      // clamp to the radar range
      if (x > 1040)
        x = 1040;
      if (x < -1040)
        x = -1040;
      if (y > 900)
        y = 900;
      if (y < -900)
        y = -900;

      x = x / 6;
      y = y / 6;
      float rotation = occupant.ship.getRotation();
      boolean isFighter = occupant.ship instanceof Fighter;
      FrameAnimation icon = fighterIcon;
      // Non-fighters are cast to BasicShip; those that auto-aim or auto-fire get the station icon,
      // and the rest get the ship icon.
      if (!isFighter) {
        BasicShip ship = (BasicShip) occupant.ship;
        if (ship.isAutoAim() || ship.isAutoFire()) {
          icon = stationIcon;
        }
        else {
          icon = shipIcon;
        }
      }
      occupantIcons.add(new RotatedIcon(screen, icon, x, y, rotation, color.toFloatBits()));

    }

  }

  @Override
  public final void draw(SpriteBatch batch) {
    // Cell centers sit at -120, 0 and +120 from the offset, so the 120-unit cells touch edge to
    // edge; the row index moves along X and the column index along Y.
    for (int i = 0; i < 3; i++) {
      float x = (i - 1) * 120 + offsetX;

      for (int e = 0; e < 3; e++) {
        float y = (e - 1) * 120 + offsetY;
        boolean isPulse = false;
        // The selected cell is highlighted and pulses; a hovered cell is only highlighted.
        if (selectedRow == i && selectedCol == e) {
          batch.setPackedColor(highlightColor);
          isPulse = true;
        }
        else if (hoverRow == i && hoverCol == e) {
          batch.setPackedColor(highlightColor);
        }
        else {
          batch.setPackedColor(emptyColor);
        }
        radarIcon.draw(0, x, y, 1, 1, 0, batch);
        if (isPulse) {
          batch.setColor(pulseColor);

          jumpIcon.draw(0, x, y, 1, 1, 0, batch);

          // Alpha moves by the frame time, capped at 0.03 per frame, so one half-swing of 0.5
          // takes about 30 frames at 60 fps; the pulse advances only while the panel is drawn.
          float dt = Gdx.graphics.getDeltaTime();
          if (dt > 0.03f)
            dt = 0.03f;
          if (pulseUp) {
            pulseColor.a += dt;
            if (pulseColor.a > 1) {
              pulseColor.a = 1;
              pulseUp = !pulseUp;
            }
          }
          else {
            pulseColor.a -= dt;
            if (pulseColor.a < 0.5f) {
              pulseColor.a = 0.5f;
              pulseUp = !pulseUp;
            }
          }
        }
      }
    }
    for (RotatedIcon icon : occupantIcons) {
      icon.draw(batch, offsetX, offsetY);
    }
  }

  /**
   * The extra 20 units of Y apply to both the grid and the occupant icons.
   */
  public final void setOffset(float offsetX, float offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY + 20f;

  }

  @Override
  public final void touchDown(float x, float y, int pointer, int button) {

  }

  @Override
  public final void touchUp(float x, float y, int pointer, int button) {
    // Each cell's 120x120 box is tested in order; if more than one box contains the point, the
    // last one checked wins.
    for (int i = 0; i < 3; i++) {
      float iconX = (i - 1) * 120 + offsetX;

      for (int e = 0; e < 3; e++) {
        float iconY = (e - 1) * 120 + offsetY;
        hitBox.setCenter(iconX, iconY);
        if (hitBox.contains(x, y)) {
          selectedRow = i;
          selectedCol = e;
          // Picking the center cell marks an instant arrival; any outer cell clears it.
          if (i == 1 && e == 1) {
            GameState.instantArrival = true;
          }
          else {
            GameState.instantArrival = false;
          }
          // radians to degrees
          GameState.playerHeading = (int) (57.295776f * MathUtils.atan2((float) (selectedCol - 1), (float) (selectedRow - 1)));
        }
      }
    }

  }

  /**
   * Hover is reset on every call, so moving off the grid clears the highlight and returns Normal.
   */
  public final CursorType cursorAt(int x, int y) {
    hoverRow = -1;
    hoverCol = -1;
    CursorType result = CursorType.Normal;

    for (int i = 0; i < 3; i++) {
      float iconX = (i - 1) * 120 + offsetX;

      for (int e = 0; e < 3; e++) {
        float iconY = (e - 1) * 120 + offsetY;
        hitBox.setCenter(iconX, iconY);
        // The last matching cell sets the hover and switches the cursor to OnButton.
        if (hitBox.contains(x, y)) {
          hoverRow = i;
          hoverCol = e;
          result = CursorType.OnButton;
        }
      }
    }
    return result;

  }

  @Override
  public final void touchDragged(float x, float y, int pointer) {
  }

  @Override
  public final void mouseMoved(int x, int y) {

  }

  @Override
  public final void scrolled(int amount) {

  }

}
