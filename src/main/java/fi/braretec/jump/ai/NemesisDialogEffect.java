/*
 * Action attached to note 800: it centres the map on the nemesis when GameState is enabled, and in
 * every case submits the dialog task to the scheduler, where its countdown runs.
 */
package fi.braretec.jump.ai;

import fi.braretec.jump.Action;
import fi.braretec.jump.GameState;

final class NemesisDialogEffect implements Action {
   final NemesisDialogTask dialogTask;

   NemesisDialogEffect(NemesisDialogTask dialogTask) {
      this.dialogTask = dialogTask;
   }

   @Override
   public final void execute() {
      if(GameState.enabled) {
         GameState.instance.mapController.focus(this.dialogTask.owner.nemesisShip.getX(), this.dialogTask.owner.nemesisShip.getY(), 1.0F);
      }

      GameState.instance.scheduler.submit(this.dialogTask);
   }
}
