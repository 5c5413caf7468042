package fi.braretec.jump.hud;

import com.badlogic.gdx.InputAdapter;

import fi.braretec.jump.hud.DesktopHud.JumpKeys;

/**
 * Hands the keyboard keys bound to HUD actions (DesktopHud.JumpKeys) on to the PC HUD: a key press runs its action as
 * the HUD's buttons do, and the key counts as held until released (the map and camera keys are polled).
 */
final class DesktopKeyListener extends InputAdapter {
	final DesktopHud hud;

	DesktopKeyListener(DesktopHud hud) {
		this.hud = hud;
	}

	@Override
	public final boolean keyDown(int keycode) {
		JumpKeys key = DesktopHud.findJumpKey(keycode, false);
		if (key == null)
			return false;
		key.setPressed(true);
		hud.handleKey(key);
		return true;
	}

	@Override
	public final boolean keyUp(int keycode) {
		JumpKeys key = DesktopHud.findJumpKey(keycode, false);
		if (key == null)
			return false;
		key.setPressed(false);
		return true;
	}
}
