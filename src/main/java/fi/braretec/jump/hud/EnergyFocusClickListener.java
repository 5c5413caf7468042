/*
 * Handles a click on the energy focus button by handing WeaponFocus.Energy and that same button to
 * ShipCommandMenu.toggleFocus, which does the toggling. The BaseHud passed in is only stored.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.space.entities.BasicShip.WeaponFocus;

final class EnergyFocusClickListener implements ClickListener {
	final ShipCommandMenu hud;
	final BaseHud icons;

	EnergyFocusClickListener(ShipCommandMenu menu, BaseHud baseHud) {
		this.hud = menu;
		this.icons = baseHud;
	}

	@Override
	public final void clicked() {
		hud.toggleFocus(WeaponFocus.Energy,
				hud.focusEnergyButton);
	}
}
