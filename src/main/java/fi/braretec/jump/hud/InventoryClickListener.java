/*
 * Click handler for the inventory button. It calls GameState.openInventory with true, null and
 * false, then plays the InvButton sound rather than the generic Button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;

final class InventoryClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	InventoryClickListener(JumpHud3 hud) {
		this.hud = hud;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		GameState.openInventory(true, null, false);
		GameSounds$GameSound.InvButton.play();
	}
}
