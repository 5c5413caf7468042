/*
 * Opens the repair question dialog for the selected ship, or closes the menu when none is
 * selected. The price starts from the ship's free capacity and is capped by the active ship's
 * shield count. A RepairCallback built from these numbers applies the repair if it is accepted.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;
import fi.braretec.jump.SaveGame.Diff;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;

import java.util.Iterator;

final class RepairClickListener implements ClickListener {
	final ShipCommandMenu hud;

	RepairClickListener(ShipCommandMenu menu) {
		this.hud = menu;
	}

	@Override
	public final void clicked() {
		if (hud.selectedShip != null) {
			boolean easy = fi.braretec.jump.JumpGame.saveGame
					.getDifficulty() == Diff.Easy;
			int cost = hud.selectedShip.getFreeCapacity(false);
			// easy difficulty halves the price, but it never drops to zero
			if (easy) {
				cost /= 2;
				if (cost <= 0)
					cost += 1;
			}
			// Caps the price at what the active ship holds: a cost of 40 with 25 shields gives 25,
			// and 0 shields gives 0.
			int affordable = Math
					.min(cost, GameState.getActiveShip().getInventory()
							.getShieldCount());
			DialogPopup popup = new DialogPopup(
					DialogPopup.DialogPopupType.Question);
			// Set when any BasicShip in the active ship's sector is auto-aim and has the same
			// owner as the active ship. The first match ends the scan.
			boolean repairShipNearby = false;
			Iterator<SpaceShip> iterator = GameState.getActiveShip()
					.getJumpSector().getContent().getShips()
					.iterator();
			while (iterator.hasNext()) {
				SpaceShip entity = iterator.next();
				if (!(entity instanceof BasicShip))
					continue;
				BasicShip other = (BasicShip) entity;
				if ((!other.isAutoAim())
						|| (other.owner != GameState.getActiveShip().owner))
					continue;
				repairShipNearby = true;
				break;
			}
			boolean noRepair = !GameState.getActiveShip().getJumpSector().getType().isJumpable();
			RepairCallback callback = null;
			if (noRepair) {
				popup.addText(Texts
						.numberToText(1181));
				popup.clearCancelButton();
			} else if ((affordable <= 0) && (!repairShipNearby)) {
				// With nothing to pay with and no helper ship, only message 938 is shown and no
				// callback is registered.
				popup.addText(Texts.numberToText(938));
			} else {
				if (repairShipNearby)
					popup.addText(Texts
							.numberToText(942));
				else {
					popup.addIconItem(Texts
							.numberToText(790), Game.audio.getAnimation(
							"scrapIcon", true), affordable);
				}
				callback = new RepairCallback(this, repairShipNearby, affordable, easy);
			}
			// The dialog for a non-jumpable sector goes out with id -1, which never equals the 348
			// that RepairCallback checks.
			if (noRepair)
				hud.hud.game.pushScreen("", -1, popup);
			else
				hud.hud.game.pushScreen("", 348, popup);
			// Registered after pushScreen, and only in the branch that offers a repair.
			if (callback != null)
				hud.hud.game.setTransitionCallback(callback);
		} else {
			hud.close();
		}
	}
}
