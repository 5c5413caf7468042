/*
 * Closes the jump prompt without moving the ship when its no button is clicked.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class NoListener implements ClickListener {
	final ShipJumpPrompt dialog;

	NoListener(ShipJumpPrompt dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void clicked() {
		this.dialog.hide();
	}
}
