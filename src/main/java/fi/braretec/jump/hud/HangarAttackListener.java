package fi.braretec.jump.hud;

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
		// Clicking the current attack target clears the command; any other target sets attack and
		// enables auto-launch.
		if ((hangar.getCommand() == fi.braretec.space.items.Hangar.Command.Attack)
				&& (hangar.getCommandTarget() == target)) {
			hangar.setCommand(fi.braretec.space.items.Hangar.Command.None, null);
		} else {
			hangar.setCommand(fi.braretec.space.items.Hangar.Command.Attack, target);
			if (!hangar.isAutoLaunch()) {
				hangar.setAutoLaunch(true);
			}
		}
		// The popup shows only while this hangar attacks this target; all targets are refreshed so
		// other buttons update.
		if ((hangar.getCommand() == fi.braretec.space.items.Hangar.Command.Attack)
				&& (hangar.getCommandTarget() == target))
			hangar.getUpgradePopup().setVisible(true);
		else
			hangar.getUpgradePopup().setVisible(false);
		hud.refreshAllTargets();
	}
}
