/*
 * Toggles a hangar's attack order on one ship. Clicking when the hangar already attacks that ship
 * clears the order. Any other click aims it there and switches on auto-launch. The upgrade popup
 * is then shown only if the order ends as attack on this target, and the menu's hangar targets are
 * refreshed.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.items.Hangar$Command;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.items.Hangar;

final class HangarAttackListener implements ClickListener {
	final ShipCommandMenu hud;
	final Hangar hangar;
	final BasicShip target;

	HangarAttackListener(ShipCommandMenu menu, Hangar hangar,
			BasicShip target) {
		this.hud = menu;
		this.hangar = hangar;
		this.target = target;
	}

	@Override
	public final void clicked() {
		if ((hangar.getCommand() == Hangar$Command.Attack)
				&& (hangar.getCommandTarget() == target)) {
			hangar.setCommand(Hangar$Command.None, null);
		} else {
			hangar.setCommand(Hangar$Command.Attack, target);
			if (!hangar.isAutoLaunch()) {
				hangar.setAutoLaunch(true);
			}
		}
		if ((hangar.getCommand() == Hangar$Command.Attack)
				&& (hangar.getCommandTarget() == target))
			hangar.getUpgradePopup().setVisibleFlag(true);
		else
			hangar.getUpgradePopup().setVisibleFlag(false);
		hud.refreshHangarTargets();
	}
}
