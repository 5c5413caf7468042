/*
 * Click handler that acts as back while the screen has a pending actionFuture. Otherwise it marks
 * the screen, as a Dialog, confirmed and closes it.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Dialog;

final class CloudLoginClickListener implements ClickListener {
    final CloudAccountScreen screen;

    CloudLoginClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        if (screen.actionFuture != null) {
            screen.onBack();
        } else {
            ((Dialog) screen).confirmed = true;
            screen.open = false;
        }
    }
}
