/*
 * Click handler for the move command button. If the jump prompt is not already showing, it opens
 * the prompt for the command menu's selected ship and then closes the menu.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class MoveCommandClickListener implements ClickListener {
	
	// CONSTRUCTORS
	// ============
	final MoveCommandHud owner;
	
	MoveCommandClickListener(MoveCommandHud owner) {
		this.owner = owner;
	}

	// PUBLIC METHODS
	// ==============
	@Override
	public final void clicked() {
		if (!owner.hud.formationHud.isActive()) {
			owner.hud.formationHud.show(owner.hud.hudLayer.getSelectedShip(), true);
			owner.hud.hudLayer.close();
		}
	}
}
