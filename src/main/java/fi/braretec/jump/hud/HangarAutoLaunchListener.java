/*
 * Toggles a hangar's auto-launch, and switching it off calls requestRefill first. The upgrade
 * popup's visibility then follows the new state: shown when on, hidden when off.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.space.items.Hangar;

final class HangarAutoLaunchListener implements ClickListener {
	final ShipCommandMenu hud;
	final Hangar hangar;

	HangarAutoLaunchListener(ShipCommandMenu menu, Hangar hangar) {
		this.hud = menu;
		this.hangar = hangar;
	}

	@Override
	public final void clicked() {
		if (hangar.isAutoLaunch()) {
			hangar.requestRefill();
			hangar.setAutoLaunch(false);
		} else {
			hangar.setAutoLaunch(true);
		}
		hangar.getUpgradePopup().setVisibleFlag(hangar.isAutoLaunch());
	}
}
