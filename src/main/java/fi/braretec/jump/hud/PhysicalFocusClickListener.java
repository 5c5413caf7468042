/*
 * Handles a click on the physical focus button by passing WeaponFocus.Physical and that button to
 * ShipCommandMenu.toggleFocus. The BaseHud passed in is only stored.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.space.entities.BasicShip.WeaponFocus;

final class PhysicalFocusClickListener implements ClickListener {
	final ShipCommandMenu hud;
	final BaseHud icons;

	PhysicalFocusClickListener(ShipCommandMenu menu, BaseHud baseHud) {
		this.hud = menu;
		this.icons = baseHud;
	}

	@Override
	public final void clicked() {
		hud.toggleFocus(WeaponFocus.Physical, hud.focusPhysicalButton);
	}
}
