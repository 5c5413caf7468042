/*
 * Handles a click by playing the button sound and pushing a question popup onto the settings
 * screen. It then registers a ResetKeysDialogListener so the answer to the popup decides whether
 * the default bindings are restored.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DialogPopup.DialogPopupType;
import fi.braretec.jump.txts.Texts;

final class ResetKeysClickListener implements ClickListener
{
   final SettingsScreen menu;
   
   ResetKeysClickListener(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final void clicked()
   {
      GameSounds$GameSound.Button.play();
      
      DialogPopup popup=new DialogPopup(DialogPopupType.Question);
      
      // 912 is the result code that ResetKeysDialogListener checks before it resets the bindings.
      menu.pushScreen(Texts.numberToText(1485), 912, popup);
      menu.setTransitionCallback(new ResetKeysDialogListener(this));
   }
}
