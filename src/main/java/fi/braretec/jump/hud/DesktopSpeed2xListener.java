/*
 * Click handler for a desktop HUD button. It forwards the press to DesktopHud.handleKey as the
 * Speed2X key, so a click takes the same path as that key.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.hud.DesktopHud.JumpKeys;

final class DesktopSpeed2xListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final DesktopHud hud;
	
	DesktopSpeed2xListener(DesktopHud hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		hud.handleKey(JumpKeys.Speed2X);
	}
}
