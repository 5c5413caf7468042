package fi.braretec.framework.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

/**
 * The input handler the launchers install: pointer events go through BaseInputProcessor, and the back key (Escape
 * on a keyboard) goes back in the current state. Other keys are read by the screens themselves.
 */
public final class GameInput extends PcInput {

	/** Gets the other keys, when set (the PC HUD sets its key bindings here). */
	public static InputProcessor keyListener;

	@Override
	public boolean keyDown(int keycode) {
		// Keys.BACK is the Android back button and Keys.ESCAPE the keyboard key; both are consumed
		// here and never reach keyListener.
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			goBack();
			return true;
		}
		// Without a keyListener the key is reported as unhandled.
		return keyListener != null && keyListener.keyDown(keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		return keyListener != null && keyListener.keyUp(keycode);
	}

	@Override
	public boolean keyTyped(char character) {
		// Typed characters are always reported unhandled.
		return false;
	}

	@Override
	public void run() {
	}

	@Override
	public void release() {
	}
}
