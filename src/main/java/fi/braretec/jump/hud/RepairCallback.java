/*
 * Applies the repair offered by RepairClickListener's dialog once that dialog finishes with id
 * 348. It then closes dialogs and either clears HUD input or, in editor mode, closes the menu.
 * Declining still runs these closing steps.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.GameState;

final class RepairCallback implements TransitionCallback {
	final RepairClickListener repairPopup;
	final boolean repair;
	final int repairCost;
	final boolean useCredits;

	RepairCallback(RepairClickListener listener, boolean repairShipNearby,
			int cost, boolean easy) {
		this.repairPopup = listener;
		this.repair = repairShipNearby;
		this.repairCost = cost;
		this.useCredits = easy;
	}

	@Override
	public final void onResult(boolean accepted, int id) {
		// 348 is the id the repair dialog was opened with
		if (id == 348) {
			if ((accepted) && (repairPopup.hud.selectedShip != null)) {
				if (!repair) {
					// The repair amount comes from the shields paid. For example, 15 affordable
					// repairs 25, or 40 on easy, and only 15 shields are deducted either way.
					int i = repairCost + 10;
					if (useCredits)
						i = repairCost * 2 + 10;
					repairPopup.hud.selectedShip
							.repairByAmount(i);
					GameState.getActiveShip().getInventory()
							.addShields(-repairCost);
				} else {
					// When a friendly repair ship is nearby, the repair covers the full free
					// capacity plus 10 and no shields are spent.
					repairPopup.hud.selectedShip
							.repairByAmount(repairPopup.hud.selectedShip
									.getFreeCapacity(false) + 10);
				}
			}
			repairPopup.hud.hud.game.closeDialogs();
			if (!fi.braretec.jump.JumpGame.editorMode)
				repairPopup.hud.hud.inputHandler.clear();
			else
				repairPopup.hud.close();
		}
	}
}
