package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

/**
 * Hides the panel first, then teleports the panel's ship to the stored target.
 */
final class ConfirmClickListener2 implements ClickListener {

    final JumpPanel panel;
    final DesktopHud hud;

    ConfirmClickListener2(JumpPanel panel, DesktopHud hud) {
        this.panel = panel;
        this.hud = hud;
    }

    @Override
    public final void clicked() {
        this.panel.hide();
        panel.ship.moveTo(this.panel.targetX, this.panel.targetY);
    }
}
