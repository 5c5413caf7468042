/*
 * Finishes a mouse-button rebind once the conflict popup closes. A confirmed answer from popup
 * 112233 binds the stored button; any other result cancels the rebind. The game is left paused
 * either way.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.GameState;

final class BindConfirmListener implements TransitionCallback {
   final KeyBindListener outer;
   final int bindIndex;

   BindConfirmListener(KeyBindListener outer, int bindIndex) {
      this.outer = outer;
      this.bindIndex = bindIndex;
   }

   @Override
   public final void onResult(boolean confirmed, int popupId) {
      if(confirmed && popupId == 112233) {
         this.outer.menu.bindMouseButton(this.bindIndex);
      } else {
         this.outer.menu.reset();
         this.outer.menu.menu2.popupList = null;
      }

      GameState.instance.setPaused(true);
   }
}
