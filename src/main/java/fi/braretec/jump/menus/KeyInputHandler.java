package fi.braretec.jump.menus;

import com.badlogic.gdx.Input$Keys;
import com.badlogic.gdx.InputProcessor;

// Passes pointer events on to the game's input processor and turns key presses into code edits.
final class KeyInputHandler implements InputProcessor {
   final PromoCodeMenu owner;

   KeyInputHandler(PromoCodeMenu promoCodeMenu) {
      owner = promoCodeMenu;
   }

   @Override
   public final boolean b(int screenX, int screenY, int pointer, int button) {
      owner.inputRouter.b(screenX, screenY, pointer, button);
      return false;
   }

   @Override
   public final boolean a(int screenX, int screenY, int pointer) {
      owner.inputRouter.a(screenX, screenY, pointer);
      return false;
   }

   @Override
   public final boolean a(int screenX, int screenY, int pointer, int button) {
      owner.inputRouter.a(screenX, screenY, pointer, button);
      return false;
   }

   @Override
   public final boolean c(int amount) {
      owner.inputRouter.c(amount);
      return false;
   }

   @Override
   public final boolean a(int screenX, int screenY) {
      owner.inputRouter.a(screenX, screenY);
      return false;
   }

   @Override
   public final boolean b(int keycode) {
      String key = Input$Keys.a(keycode);
      if (key.length() == 1)
         owner.appendChar(key);
      else if (keycode == 67) // BACKSPACE
         owner.deleteLastChar();
      else if (keycode == 66) // ENTER
         owner.submit();
      else if (keycode == 131) // ESCAPE
         owner.close();
      return false;
   }

   @Override
   public final boolean a(char character) {
      return false;
   }

   @Override
   public final boolean a(int keycode) {
      return false;
   }
}
