/*
 * Edge marker for one ship. On each refresh it checks whether the ship lies inside the camera's
 * view; if not, it places a rotated icon on a ring around a point 60 above the screen centre, and
 * the ring's radius depends on the direction to the ship. setShip picks the tint from the player,
 * friendly or enemy radar colours, and draw shows the icon only while the ship is off-screen.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.GameState;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.space.entities.SpaceShip;

final class ShipMarker
{
  boolean expired;
  private boolean onScreen;
  public SpaceShip ship;
  public FrameAnimation icon;
  private float drawX;
  private float drawY;
  private float tint;
  private float angle;
  final JumpHudScreen owner;

  public ShipMarker(JumpHudScreen owner)
  {
    this.owner = owner;
    this.icon = Game.audio.getAnimation("mapShip", false);
  }

  public final void updatePosition(OrthographicCamera cam2)
  {
    // A dead ship flags the marker as expired, but it is still positioned on this pass.
    if (this.ship.getHealth() <= 0) {
      this.expired = true;
    }
    float posX = cam2.position.x;
    float posY = cam2.position.y;
    float zoom = cam2.zoom;
    // Half view extents scale with zoom: width 800 at zoom 2 gives 800 on either side of the
    // camera.
    float viewWidth = Settings2.width * zoom * 0.5F;
    float viewHeight = zoom * Settings2.height * 0.5F;
    this.drawX = this.ship.getX();
    this.drawY = this.ship.getY();
    this.onScreen = false;
    if ((this.drawX > posX - viewWidth) && (this.drawX < viewWidth + posX) && (this.drawY < posY + viewHeight) && (this.drawY > posY - viewHeight)) {
      this.onScreen = true;
    }
    // Off-screen ships get an edge marker pointing towards them.
    if (!this.onScreen) {
      // The angle is taken from a point 60 above the camera centre to the ship.
      this.angle = GeometryUtils.angleBetweenPoints(posX, posY + 60.0F, this.drawX, this.drawY);
      float haPad = Settings2.halfHeight * 0.2F;
      float discA = this.angle;
      // Angles are folded so that discA grows toward the horizontal: 45 and -45 both give 135, 10
      // gives 170, and 90 and -90 give 90.
      if ((this.angle >= 0.0F) && (this.angle < 90.0F)) {
        discA = 180.0F - discA;
      } else if ((!(this.angle < -90.0F)) && (this.angle < 0.0F)) {
        discA += 180.0F;
      }

      // discB is clamped to at least 0.6. With halfWidth 400 and halfHeight 240, an angle of 45
      // gives 0.75 × 224 + 48 = 216, while 90 gives 0.6 × 224 + 48 ≈ 182.
      float discB = Math.abs(discA) / 180.0F;
      if (discB < 0.6F) {
        discB = 0.6F;
      }
      float drawRadius = discB * Settings2.halfWidth * 0.56F + haPad;
      this.drawX = (Settings2.halfWidth + MathUtils.cosDeg(this.angle) * drawRadius);
      this.drawY = (Settings2.halfHeight + 60.0F + MathUtils.sinDeg(this.angle) * drawRadius);
    }
  }

  public final void draw(SpriteBatch spriteBatch)
  {
    if (!this.onScreen) {
      spriteBatch.setPackedColor(this.tint);
      this.icon.draw(0.0F, this.drawX, this.drawY, 1.0F, 1.0F, this.angle - 90.0F, spriteBatch);
    }
  }

  public final void setShip(SpaceShip prShip)
  {
    // onScreen starts true, so nothing is drawn until the first updatePosition.
    this.onScreen = true;
    this.expired = false;
    this.ship = prShip;
    SpaceShip Entity = GameState.getActiveShip();
    boolean isFriendly = prShip.owner == Entity.owner;
    if (!isFriendly) {
      isFriendly = !Entity.owner.containsChild(prShip.owner);
    }
    if (prShip == Entity)
      this.tint = SectorRadar.playerColor.toFloatBits();
    else if (isFriendly)
      this.tint = SectorRadar.friendlyColor.toFloatBits();
    else
      this.tint = SectorRadar.enemyColor.toFloatBits();
  }
}
