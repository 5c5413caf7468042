package fi.braretec.jump.hud;

import com.badlogic.gdx.InputAdapter;

import fi.braretec.jump.hud.DesktopHud.JumpKeys;
import fi.braretec.utils.TouchController;

/**
 * Hands the keyboard keys bound to HUD actions (DesktopHud.JumpKeys) on to the PC HUD: a key press runs its action as
 * the HUD's buttons do, and the key counts as held until released (the star map polls the camera keys; the sector's
 * camera pans while its key flags are set, as DesktopHud.touchDown sets them for mouse bindings).
 */
final class DesktopKeyListener extends InputAdapter {
	final DesktopHud hud;

	DesktopKeyListener(DesktopHud hud) {
		this.hud = hud;
	}

	@Override
	public final boolean keyDown(int keycode) {
		// An unbound key returns false, so later input processors still receive it.
		JumpKeys key = DesktopHud.findJumpKey(keycode, false);
		if (key == null)
			return false;
		// The pressed flag is set before handleKey runs.
		key.setPressed(true);
		setCameraKey(key, true);
		hud.handleKey(key);
		return true;
	}

	@Override
	public final boolean keyUp(int keycode) {
		JumpKeys key = DesktopHud.findJumpKey(keycode, false);
		if (key == null)
			return false;
		// Release only clears the flags: actions run on press, never on release.
		key.setPressed(false);
		setCameraKey(key, false);
		return true;
	}

	/**
	 * Only the four direction keys change the controller's flags. Other keys leave them alone.
	 */
	private void setCameraKey(JumpKeys key, boolean down) {
		TouchController touch = hud.game.getInputHandler();
		if (key == JumpKeys.Left)
			touch.setLeftKey(down);
		else if (key == JumpKeys.Right)
			touch.setRightKey(down);
		else if (key == JumpKeys.Up)
			touch.setUpKey(down);
		else if (key == JumpKeys.Down)
			touch.setDownKey(down);
	}
}
