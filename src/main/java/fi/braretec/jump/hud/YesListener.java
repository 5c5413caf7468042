/*
 * Confirms the jump prompt: outside captain mode it orders the ship to the target, and in captain
 * mode it stops any pursuit, sets the ship mover's target and hides the placement panel.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.ai.State;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;

final class YesListener implements ClickListener {
	final ShipJumpPrompt owner;
	final ShipPlacementHud panel;

	YesListener(ShipJumpPrompt owner, ShipPlacementHud panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public final void clicked() {
		// hide runs first, so the panel and pause state are restored before the ship gets its
		// order; the fields read afterwards are not cleared by hide.
		this.owner.hide();
		if (!this.owner.captainMode) {
			this.owner.ship.moveTo(this.owner.targetX,
					this.owner.targetY);
		} else {
			// Pursuit is switched off only when the current AI state is a PursuitAi.
			State<SpaceShip> state = this.owner.ship.getAiController().peekState();
			if (state instanceof PursuitAi) {
				((PursuitAi) state).setPursuing(false);
			}
			this.owner.ship.getShipMover().setTarget(this.owner.targetX, this.owner.targetY);
			this.panel.hide();
		}
	}
}
