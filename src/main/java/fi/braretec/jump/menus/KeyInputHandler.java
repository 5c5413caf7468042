/*
 * Becomes the active libGDX input processor while PromoCodeMenu is open. Pointer and scroll events
 * go to the router the menu saved in open, so its buttons still respond. Released keys are mapped
 * onto the menu's appendChar, deleteLastChar, submit and onBack. Every handler returns false.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

// Passes pointer events on to the game's input processor and turns key presses into code edits.
final class KeyInputHandler implements InputProcessor {
   final PromoCodeMenu owner;

   KeyInputHandler(PromoCodeMenu promoCodeMenu) {
      owner = promoCodeMenu;
   }

   @Override
   public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
      // inputRouter is assigned in open before this handler is installed, so it is set by the time
      // pointer events arrive here.
      owner.inputRouter.touchUp(screenX, screenY, pointer, button);
      return false;
   }

   @Override
   public final boolean touchDragged(int screenX, int screenY, int pointer) {
      owner.inputRouter.touchDragged(screenX, screenY, pointer);
      return false;
   }

   @Override
   public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
      owner.inputRouter.touchDown(screenX, screenY, pointer, button);
      return false;
   }

   @Override
   public final boolean scrolled(float amountX, float amountY) {
      owner.inputRouter.scrolled(amountX, amountY);
      return false;
   }

   @Override
   public final boolean mouseMoved(int screenX, int screenY) {
      owner.inputRouter.mouseMoved(screenX, screenY);
      return false;
   }

   @Override
   public final boolean keyUp(int keycode) {
      // Keys with a one-character name, such as letters and digits, are typed. Longer names only
      // matter for the three control keys below, and all other keys do nothing.
      String key = Keys.toString(keycode);
      if (key.length() == 1)
         owner.appendChar(key);
      else if (keycode == 67) // BACKSPACE
         owner.deleteLastChar();
      else if (keycode == 66) // ENTER
         owner.submit();
      else if (keycode == 111) // ESCAPE
         owner.onBack();
      return false;
   }

   @Override
   public final boolean keyTyped(char character) {
      return false;
   }

   @Override
   public final boolean keyDown(int keycode) {
      return false;
   }
}
