/*
 * A dialog bubble tied to a ship: when its discussion begins, it takes the ship's alpha as the
 * animation tint and removes the ship from the entity manager.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.jump.GameState;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.jump.txts.Texts;

public final class ShipDialogBubble extends TextBubble
{
  private SpaceShip s;

  public ShipDialogBubble(String text, Texts.Font f, boolean left) {
    super(text, f, left);
  }

  public final void setRotation(float newrot) {
    this.rotation = newrot;
  }

  /**
   * Must be set before the Begin event, which dereferences the ship.
   */
  public final void setShip(SpaceShip s) {
    this.s = s;
  }

  @Override
  public final void onEvent(DiscussionEvent.Event e) {
    super.onEvent(e);
    if (e == DiscussionEvent.Event.Begin) {
      this.setSpeed(this.s.getAlpha());
      EntityManager.instance.removeEntity(this.s);
    }
  }
}
