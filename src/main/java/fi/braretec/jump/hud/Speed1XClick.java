/*
 * Click handler that forwards the Speed1X key to the desktop HUD's key handling.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class Speed1XClick implements ClickListener {
	final DesktopHud hud;

	Speed1XClick(DesktopHud desktopHud) {
		this.hud = desktopHud;
	}

	@Override
	public final void clicked() {
		hud.handleKey(DesktopHud.JumpKeys.Speed1X);
	}
}
