/*
 * Mission row element for pickup missions that draws a pickup icon at the base point and shows
 * only one sector icon. On the first draw where a secondary icon exists, it is replaced by a
 * primary icon with the same id, name and type tinted in the popup's highlight colour, so later
 * draws show that icon in the primary slot.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$MissionParameter;

final class PickupMissionItem extends PickupMissionPopup {
  private FrameAnimation pickupAnim;
  /**
   * Loaded but not drawn by this class.
   */
  private FrameAnimation deliverAnim;
  final DialogPopup popup3;

  public PickupMissionItem (DialogPopup popup, Missions$MissionParameter p) {
    super(popup, p);
    pickupAnim = Game.audio.getAnimation("pickupIcon1", true);
    deliverAnim = Game.audio.getAnimation("deliverIcon1", true);
    popup3 = popup;
  }

  @Override
  public void draw (SpriteBatch batch) {
    super.draw(batch);
    batch.setPackedColor(PartGroup.WHITE_BITS);
    pickupAnim.draw(0, baseX, baseY, scale, 0, batch);
    if (null != secondaryButton) {
      primaryButton = new SectorIcon(secondaryButton.id, secondaryButton.name, secondaryButton.type, popup3.highlightColor);
      secondaryButton = null;
    }
    if (null != primaryButton) {
      primaryButton.draw(batch);
    }
  }
}
