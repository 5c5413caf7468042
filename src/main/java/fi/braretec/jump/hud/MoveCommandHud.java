/*
 * Command menu for JumpHud3. After the base menu builds its buttons, it adds a move command button
 * whose click opens the jump prompt for the selected ship.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.Widget;

public final class MoveCommandHud extends ShipCommandMenu {

	// CONSTRUCTORS
	// ============
	final JumpHud3 hud;
	
	public MoveCommandHud(JumpHud3 hud) {
		super(hud);
		this.hud = hud;
	}

	@Override
	protected final void createCommandButtons() {
		super.createCommandButtons();

		customCommandButton = new Widget(0, 0, "moveCommand");
		customCommandButton.setClickListener(new MoveCommandClickListener(this));
	}

}
