/*
 * Handles a click by calling GameState.openInventory with (true, null, false) and then playing the
 * InvButton sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds;
import fi.braretec.jump.GameState;
import fi.braretec.jump.GameSounds$GameSound;

final class InventoryCloseListener implements ClickListener {
	final DesktopHud hud;

	InventoryCloseListener(DesktopHud desktopHud) {
		this.hud = desktopHud;
	}

	@Override
	public final void clicked() {
		GameState.openInventory(true, null, false);
		GameSounds$GameSound.InvButton.play();
	}
}
