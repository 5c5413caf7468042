/*
 * Acts on the outcome of the clear-keys question popup, reaching the settings screen through the
 * click listener that created it.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.TransitionCallback;

final class ClearKeysDialogListener implements TransitionCallback
{
   final ClearKeysClickListener parentListener;
   
   ClearKeysDialogListener(ClearKeysClickListener parentListener) 
   {
      this.parentListener=parentListener;
   }
   
   @Override
   public final void onResult(boolean isPopupEnding, int result)
   {
      // The jump keys are cleared only when the popup is ending and returned 913. Any other result
      // leaves them untouched.
      if (isPopupEnding&&result==913)
      {
         parentListener.menu.clearJumpKeys();
      }
   }
}
