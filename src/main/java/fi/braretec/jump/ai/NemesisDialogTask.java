/*
 * Shows a one-off conversation popup with the nemesis, started when the nemesis joins the entity
 * manager. On that event onAdded offers note 800, whose action submits this task; call keeps
 * re-submitting itself until the count passes 20. At that point it enqueues the popup built in the
 * constructor, but only if the nemesis and the player's ship share a jump sector. Count and shown
 * flag live on the instance, so NemesisFactoryAi.refreshDialogTask swaps in a new task to start
 * over.
 */
package fi.braretec.jump.ai;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Dialogs.DialogData;
import fi.braretec.jump.data.Dialogs.DiscussionDialog;
import fi.braretec.jump.data.Dialogs.ShipParticipant;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityListener;

import java.util.concurrent.Callable;
import fi.braretec.jump.data.Dialogs;

final class NemesisDialogTask implements EntityListener, Callable {
   private int countdown;
   private boolean shown;
   final NemesisFactoryAi owner;
   private ScreenRequest popup;

   @Override
   public final Object call() {
      // Re-queues itself for a number of ticks, then shows the dialog once if the nemesis shares the player's sector.
      ++this.countdown;
      // Count 21 is the first to pass, and from then on the task stops re-submitting itself
      // whether or not the popup showed.
      if(this.countdown > 20) {
         if(this.owner.nemesisShip.getJumpSector() == GameState.getActiveShip().getJumpSector() && !this.shown) {
            this.shown = true;
            GameState.instance.entityManager.addListenerOnce(this.owner.dialogTask);
            BaseScreen.enqueueRequest(this.popup);
         }
      } else {
         GameState.instance.scheduler.submit(this);
      }

      return null;
   }

   public NemesisDialogTask(NemesisFactoryAi owner) {
      this.owner = owner;
      Dialogs.DiscussionDialog dialog = new Dialogs.DiscussionDialog();
      Dialogs.DialogData data = new Dialogs.DialogData();
      Dialogs.ShipParticipant participant = new Dialogs.ShipParticipant();
      participant.ship.ship = owner.nemesisShip;
      data.setParticipant(participant);
      // The popup holds a single text element spoken by the nemesis ship.
      data.text.id = "996";
      dialog.getElements().add(data);
      this.popup = dialog.toPopup();
   }

   @Override
   public final void onAdded(SpaceShip ship) {
      if(ship == this.owner.nemesisShip) {
         GameState.instance.entityManager.addListenerOnce(this.owner.dialogTask);
         // After the loader restores a hangar ship, nemesisShip and hangarShip are the same ship,
         // so that ship gets neither note 800 nor a dialog.
         if(ship != this.owner.hangarShip) {
            GameState.showTextNote(800, new NemesisDialogEffect(this));
         }
      }

   }

   @Override
   public final void onRemoved(SpaceShip ship) {
   }

   @Override
   public final void onChanged(SpaceShip ship) {
   }
}
