/*
 * Click handler for the focus-all button. It asks the ship command menu to toggle the All weapon
 * focus for that button.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.space.entities.BasicShip.WeaponFocus;

final class FocusAllClickListener implements ClickListener {
    final ShipCommandMenu panel;
    final BaseHud hud;

    FocusAllClickListener(ShipCommandMenu panel, BaseHud hud) {
        this.panel = panel;
        this.hud = hud;
    }

    @Override
    public final void clicked() {
        // The panel's own focusAllButton is passed, so the panel can update that button's state
        // along with the focus.
        this.panel.toggleFocus(WeaponFocus.All, this.panel.focusAllButton);
    }
}
