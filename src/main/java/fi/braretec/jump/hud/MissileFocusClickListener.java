/*
 * Handles a click on the missile focus button by passing WeaponFocus.Missile and that button to
 * ShipCommandMenu.toggleFocus. The BaseHud passed in is only stored.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.space.entities.BasicShip.WeaponFocus;

final class MissileFocusClickListener implements ClickListener {
	final ShipCommandMenu hud;
	final BaseHud icons;

	MissileFocusClickListener(ShipCommandMenu menu, BaseHud baseHud) {
		this.hud = menu;
		this.icons = baseHud;
	}

	@Override
	public final void clicked() {
		hud.toggleFocus(WeaponFocus.Missile, hud.focusMissileButton);
	}
}
