/*
 * Finishes a keyboard rebind once the conflict popup closes. A confirmed answer from popup 112233
 * binds the stored key code; anything else resets the button and drops its popup list. The game
 * stays paused either way.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.GameState;

final class KeyBindConfirmListener implements TransitionCallback {
   final KeyBindListener outer;
   final int keyCode;

   KeyBindConfirmListener(KeyBindListener outer, int keyCode) {
      this.outer = outer;
      this.keyCode = keyCode;
   }

   @Override
   public final void onResult(boolean confirmed, int popupId) {
      if(confirmed && popupId == 112233) {
         this.outer.menu.bindKey(this.keyCode);
      } else {
         this.outer.menu.reset();
         this.outer.menu.menu2.popupList = null;
      }

      GameState.instance.setPaused(true);
   }
}
