/*
 * Action for note 804 that centres the map on the escaping hangar ship, and does nothing once that
 * ship is gone.
 */
package fi.braretec.jump.ai;

import fi.braretec.jump.Action;
import fi.braretec.jump.GameState;

final class NemesisPositionEffect implements Action {
   final NemesisFactoryAi owner;

   NemesisPositionEffect(NemesisFactoryAi owner) {
      this.owner = owner;
   }

   @Override
   public final void execute() {
      if(this.owner.hangarShip != null) {
         GameState.instance.mapController.focus(this.owner.hangarShip.getX(), this.owner.hangarShip.getY(), 1.0F);
      }

   }
}
