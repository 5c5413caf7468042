package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameState;
import fi.braretec.space.items.CooldownModule;

/**
 * Starts targeting for the special item, but only if no targeting is active, isSectorTransitioning is
 * false, and the item exists and is ready.
 */
final class TeleportClickListener implements ClickListener {
    final ShipPanel panel;
    final DesktopHud hud;

    TeleportClickListener(ShipPanel p, DesktopHud h) {
        panel = p;
        hud = h;
    }

    @Override
    public final void clicked() {
        if (!panel.hud.targeting.isActive() && !GameState.instance.isSectorTransitioning()) {
            CooldownModule item = panel.ship.getSpecialItem();
            if (item != null && item.isReady()) {
                panel.hud.targeting.show(panel.ship, false);
            }
        }
    }
}
