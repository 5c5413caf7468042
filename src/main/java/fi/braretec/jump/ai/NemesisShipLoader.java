/*
 * Restores the nemesis after a load: it finds the saved id in the star map, then reattaches the AI
 * state and listener that NemesisFactoryAi expects. A ship whose AI is released is taken as the
 * escaped hangar ship, so both owner fields then point at it. It finishes by refreshing the dialog
 * task.
 */
package fi.braretec.jump.ai;

import fi.braretec.space.entities.BasicShip;

import java.util.concurrent.Callable;

final class NemesisShipLoader implements Callable {
   final NemesisFactoryAi owner;
   final String shipId;

   NemesisShipLoader(NemesisFactoryAi owner, String shipId) {
      this.owner = owner;
      this.shipId = shipId;
   }

   @Override
   public final Object call() {
      // A null result leaves nemesisShip null, so updateNemesis then reports no active nemesis.
      this.owner.nemesisShip = (BasicShip)this.owner.map.getStarMap().findShip(this.shipId);
      if(this.owner.nemesisShip != null) {
         if(this.owner.nemesisShip.getAiScript() == null) {
            this.owner.nemesisShip.setAiScript(new ShipAiState(this.owner.nemesisShip));
         }

         this.owner.nemesisShip.getAiScript().sector = this.owner.map.getSector();
         this.owner.nemesisShip.getAiScript().assign(true);
         this.owner.nemesisShip.setListener(this.owner);
         // A released ship is the escaped hangar ship, not the nemesis itself.
         if(this.owner.nemesisShip.getAiScript().isReleased()) {
            this.owner.hangarShip = this.owner.nemesisShip;
            this.owner.hangarShip.setListener(new LoadedNemesisKillListener(this));
         }

         this.owner.refreshDialogTask();
      }

      return null;
   }
}
