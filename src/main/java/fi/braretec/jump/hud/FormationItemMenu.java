/*
 * A ship list entry for the formation screen; a click passes the clicked item to the screen's
 * showBuyPopup.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.menus.ShipListItem;
import fi.braretec.space.entities.ShipData;
import fi.braretec.utils.TaskRunner;

final class FormationItemMenu extends ShipListItem
{
  final FormationScreen screen;

  FormationItemMenu(FormationScreen screen, ShipData data, TaskRunner runner, FrameAnimation a) {
    super(data, runner, a);
    this.screen = screen;
  }

  @Override
  public final void onItemClicked(ShipListItem item) {
    this.screen.showBuyPopup(item);
  }
}
