/*
 * The click reaches the ship and the HUD layer through the stored panel, and it checks the
 * transition flag before the ship's capacity.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;

/**
 * Opens the repair view for the panel's ship, but only when isSectorTransitioning is false and the ship
 * has free capacity.
 */
final class PanelRepairClickListener implements ClickListener {
    final ShipPanel panel;
    final DesktopHud hud;

    PanelRepairClickListener(ShipPanel p, DesktopHud h) {
        panel = p;
        hud = h;
    }

    @Override
    public final void clicked() {
        if (!GameState.instance.isSectorTransitioning()) {
            // getFreeCapacity is called with false; a result of zero or less leaves the click
            // without effect.
            if (panel.ship.getFreeCapacity(false) > 0) {
                panel.hud.hudLayer.showRepair(panel.ship);
            }
        }
    }
}
