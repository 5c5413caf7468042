/*
 * Handles a click by playing the button sound and pushing a question popup onto the settings
 * screen. It then registers a ClearKeysDialogListener as the transition callback, so the answer to
 * the popup decides whether the jump keys are cleared.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DialogPopup.DialogPopupType;
import fi.braretec.jump.txts.Texts;

final class ClearKeysClickListener implements ClickListener
{
   final SettingsScreen menu;
   
   ClearKeysClickListener(SettingsScreen menu) 
   {
      this.menu=menu;
   }
   
   @Override
   public final void clicked()
   {
      GameSounds$GameSound.Button.play();
      
      DialogPopup popup=new DialogPopup(DialogPopupType.Question);
      
      // 913 is the result code that ClearKeysDialogListener compares against before it clears the
      // keys.
      menu.pushScreen(Texts.numberToText(1484), 913, popup);
      menu.setTransitionCallback(new ClearKeysDialogListener(this));
   }
}
