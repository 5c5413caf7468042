/*
 * Builds a mercenary hire dialog from the selected ship's AI script and pushes it as a screen. A
 * click with no selection or no AI script does nothing. A mercenary not yet following gets a cost
 * item, while one already following gets a turns item and no cancel button.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.library.Library;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.entities.Mercenaries;

final class HireClickListener implements ClickListener {
	final ShipCommandMenu hud;

	HireClickListener(ShipCommandMenu menu) {
		this.hud = menu;
	}

	@Override
	public final void clicked() {
		
		if (hud.selectedShip == null)
			return;

		ShipAiState aiState = hud.selectedShip.getAiScript();
		
		if (aiState == null)
			return;
		
			
		Mercenaries mercenaries = aiState.getMercenary();
		DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.HireMerc);
		popup.setTitle(mercenaries.getName());
		popup.addCharacterDialog(mercenaries.getCharacter(),
				mercenaries.getDescription());

		// Passed to pushScreen as the dialog id, as RepairClickListener passes 348. It stays 10000
		// for a hire offer and becomes -1 when the ship already follows.
		int hireCost = 10000;
		
		if (!aiState.isFollowing()) {
			popup.addCostItem(
					Library.getTextOrEmpty("1124").getCurrentText() + " ",
					Library.getTextOrEmpty("1125").getCurrentText() + " ", hud.selectedShip
							.getAiScript());
		} else {
			popup.addTurnsItem(
					Library.getTextOrEmpty("1125").getCurrentText() + " ", hud.selectedShip
							.getAiScript());
			popup.clearCancelButton();
			hireCost = -1;
		}
		
		hud.hud.game.pushScreen("", hireCost, popup);
	}
}
