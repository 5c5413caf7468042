/*
 * A ShipListItem whose clicks are forwarded to ShipSelectScreen.selectShip, so the screen updates
 * its panel and popup for the clicked ship.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.space.entities.ShipData;
import fi.braretec.utils.TaskRunner;

final class ShipSelectItem extends ShipListItem
{
   final ShipSelectScreen screen;

   ShipSelectItem(ShipSelectScreen screen2, ShipData ship, TaskRunner loader, FrameAnimation raceSymbol)
   {
      super(ship, loader, raceSymbol);
      this.screen = screen2;
   }

   @Override
   public final void onItemClicked(ShipListItem aShip)
   {
      this.screen.selectShip(aShip);
   }
}
