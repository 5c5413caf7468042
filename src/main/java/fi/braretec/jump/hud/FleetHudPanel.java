/*
 * Ship command menu used on the desktop HUD, with HUD refresh on close turned off and showing
 * delegated unchanged to the parent menu.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.entities.BasicShip;

public final class FleetHudPanel extends ShipCommandMenu {
    final DesktopHud desktopHud;

    public FleetHudPanel(DesktopHud hud) {
        super(hud);
        desktopHud = hud;
        // Set after the super constructor so it overrides whatever value the parent menu chose.
        refreshHudOnClose = false;
    }

    @Override
    public final void show(BasicShip ship, boolean showAllActions) {
        super.show(ship, showAllActions);
    }
}
