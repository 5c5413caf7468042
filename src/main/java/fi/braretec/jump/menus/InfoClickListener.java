/*
 * Opens a ship selection screen built from the menu's ship list when the ship preview on the ship
 * and difficulty menu is clicked.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class InfoClickListener implements ClickListener {
    final ShipDifficultyMenu menu;

    InfoClickListener(ShipDifficultyMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void clicked() {
        // Nothing opens until a map is chosen, and onShow resets selectedMap to null each time the
        // menu appears.
        if (this.menu.selectedMap != null) {
            ShipSelectScreen info = new ShipSelectScreen(this.menu.shipList);
            this.menu.pushScreen("", -1, info);
        }

    }
}
