/*
 * Builds a ship from its data and returns a ShipView of it for a ShipListItem. Along the way it
 * stores the built ship and its cost in that item. The view is cached, so calling the task again
 * returns the same object.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.SideRegistry;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipStats;
import fi.braretec.space.entities.ShipView;

import java.util.concurrent.Callable;

final class ShipLoadTask implements Callable<ShipView>
{
   final ShipListItem item;
   final ShipData loadoutData;
   private ShipView cachedLoadout;

   ShipLoadTask(ShipListItem item2, ShipData shipData)
   {
      this.item = item2;
      this.loadoutData = shipData;
   }

   @Override
   public final ShipView call()
   {
      ShipView result;
      // A repeated call reuses the cached view and does not rebuild the ship or overwrite the
      // item's ship and cost.
      if (this.cachedLoadout != null)
      {
         result = this.cachedLoadout;
      }
      else
      {
         // These writes happen wherever the runner executes the task. The item reads them later
         // through getShip and getSlot.
         this.item.ship = ShipBuilder.createShip(this.loadoutData, SideRegistry.human);
         ShipStats info = this.item.ship.getInfoPanel();
         this.item.cost = info.getCost();
         this.cachedLoadout = new ShipView(this.item.ship);
         this.cachedLoadout.animation.setFlipped(false);
         result = this.cachedLoadout;
      }
      return result;
   }
}
