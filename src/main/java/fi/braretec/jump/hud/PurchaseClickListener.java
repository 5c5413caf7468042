/*
 * Pays for the popup's item in shields. If the active ship holds at least popup.cost shields, the
 * popup is marked purchased, its cost is hidden and the cost is deducted; for example, cost 5 with
 * 4 shields does nothing.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;

final class PurchaseClickListener implements ClickListener {

    final DialogPopup popup;

    PurchaseClickListener(DialogPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void clicked() {
        if (GameState.getActiveShip().getInventory().getShieldCount() >= this.popup.cost) {
            this.popup.setPurchased(true);
            this.popup.setCostShown(false);
            GameState.getActiveShip().getInventory().addShields(-this.popup.cost);
        }
    }
}
