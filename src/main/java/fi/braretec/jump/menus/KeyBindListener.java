/*
 * Captures the next mouse button or key press while a jump-key button waits for a new binding. A
 * free press goes to the menu's bind methods, and a press matching the button's own key is
 * dropped. On a clash, it hands input back to the settings screen's processor and opens popup
 * 112233, with a confirm listener that completes or cancels the bind. Other pointer events are
 * forwarded to that processor, and every forwarding method returns false.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import fi.braretec.jump.hud.DesktopHud.JumpKeys;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DialogPopup.DialogPopupType;

final class KeyBindListener implements InputProcessor {
   final JumpKeyButton menu;

   KeyBindListener(JumpKeyButton menu) {
      this.menu = menu;
   }

   @Override
   public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
      this.menu.menu2.inputProcessor.touchUp(screenX, screenY, pointer, button);
      return false;
   }

   @Override
   public final boolean touchDragged(int screenX, int screenY, int pointer) {
      this.menu.menu2.inputProcessor.touchDragged(screenX, screenY, pointer);
      return false;
   }

   @Override
   public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
      boolean handled = false;
      JumpKeys boundKey;
      // Pressing the button already bound to this very action leaves the binding as it is, so the
      // wait is cancelled and the event is reported as handled.
      if((boundKey = this.menu.findJumpKeyForMouse(button)) == this.menu.jumpKey) {
         this.menu.reset();
         this.menu.menu2.popupList = null;
         handled = true;
      } else if(boundKey == null) {
         this.menu.bindMouseButton(button);
      } else {
         // Swaps Gdx input back to the screen's processor, if it is not already set, so the popup
         // receives the clicks instead of this listener.
         if(Gdx.input.getInputProcessor() != this.menu.menu2.inputProcessor) {
            Gdx.input.setInputProcessor(this.menu.menu2.inputProcessor);
         }

         String message = "Warning! " + this.menu.getBindingName(button) + " is already bound as: " + boundKey.toString();
         DialogPopup popup;
         (popup = new DialogPopup(DialogPopupType.Question)).addText("Bind button anyway?");
         // 112233 identifies the rebind confirmation popup
         this.menu.menu2.pushScreen(message, 112233, popup);
         // The callback keeps the pressed button so that a confirmed answer can bind it later.
         this.menu.menu2.setTransitionCallback(new BindConfirmListener(this, button));
      }

      return handled;
   }

   @Override
   public final boolean scrolled(float amountX, float amountY) {
      this.menu.menu2.inputProcessor.scrolled(amountX, amountY);
      return false;
   }

   @Override
   public final boolean mouseMoved(int screenX, int screenY) {
      this.menu.menu2.inputProcessor.mouseMoved(screenX, screenY);
      return false;
   }

   @Override
   public final boolean keyUp(int keycode) {
      return false;
   }

   @Override
   public final boolean keyTyped(char character) {
      return false;
   }

   @Override
   public final boolean keyDown(int keycode) {
      // Escape cancels the rebinding
      if(keycode == 111) {
         this.menu.menu2.onBack();
         this.menu.reset();
         this.menu.menu2.popupList = null;
      } else {
         // Same three cases as touchDown: the key is this action's own, the key is free, or the
         // key is taken by another action.
         JumpKeys boundKey = this.menu.findJumpKeyForKey(keycode);
         if(boundKey == this.menu.jumpKey) {
            this.menu.reset();
            this.menu.menu2.popupList = null;
            return true;
         }

         if(boundKey != null) {
            if(Gdx.input.getInputProcessor() != this.menu.menu2.inputProcessor) {
               Gdx.input.setInputProcessor(this.menu.menu2.inputProcessor);
            }

            String message = "Warning! " + Input.Keys.toString(keycode) + " is already bound as: " + boundKey.toString();
            DialogPopup popup;
            (popup = new DialogPopup(DialogPopupType.Question)).addText("Bind key anyway?");
            this.menu.menu2.pushScreen(message, 112233, popup);
            this.menu.menu2.setTransitionCallback(new KeyBindConfirmListener(this, keycode));
         } else {
            this.menu.bindKey(keycode);
         }
      }

      // Unlike touchDown, a newly bound or conflicting key is reported as not handled.
      return false;
   }
}
