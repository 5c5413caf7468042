package fi.braretec.framework.input;

import com.badlogic.gdx.Input.Keys;

/**
 * The input handler the launchers install: pointer events go through BaseInputProcessor, and the back key (Escape
 * on a keyboard) goes back in the current state. Other keys are read by the screens themselves.
 */
public final class GameInput extends PcInput {

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			goBack();
			return true;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public void run() {
	}

	@Override
	public void release() {
	}
}
