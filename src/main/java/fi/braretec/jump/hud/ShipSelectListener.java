/*
 * Click handler for a ship panel's engineering button that opens an inventory view, and does
 * nothing during a sector transition. On the active ship's panel it opens the player inventory. On
 * the panel of a ship the active ship is following, it opens that ship's inventory. Panels of any
 * other ship do nothing.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;

final class ShipSelectListener implements ClickListener {
    final ShipPanel panel;
    final DesktopHud hud;

    ShipSelectListener(ShipPanel p, DesktopHud h) {
        panel = p;
        hud = h;
    }

    @Override
    public final void clicked() {
        if (!GameState.instance.isSectorTransitioning()) {
            BasicShip active = GameState.getActiveShip();
            if (panel.ship == active) {
                // The panel's ship is compared with the active ship by identity.
                GameState.openInventory(true, null, false);
            } else if (active.isFollowing(panel.ship)) {
                GameState.openShipInventory(true, panel.ship);
            }
        }
    }
}
