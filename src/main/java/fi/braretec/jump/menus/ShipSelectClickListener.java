/*
 * Confirms the ship choice: it marks the owning screen confirmed, closes it and plays the button
 * sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class ShipSelectClickListener implements ClickListener
{
   final ShipSelectScreen screen;

   ShipSelectClickListener(ShipSelectScreen screen2)
   {
      this.screen = screen2;
   }

   @Override
   public final void clicked()
   {
      // Confirmation is set before the dialog is closed, so the closed screen already reports a
      // confirmed choice.
      this.screen.setConfirmed(true);
      this.screen.setOpen(false);
      GameSounds$GameSound.Button.play();
   }
}
