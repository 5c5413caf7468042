/*
 * Click handler that switches the screen to the LoggedOut state, clears its bubble and hint by
 * passing null, and lays the widgets out again.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class LogoutClickListener implements ClickListener {
    final CloudAccountScreen screen;

    LogoutClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        this.screen.state = CloudAccountScreen$State.LoggedOut;
        this.screen.showBubble(null, 0, 0);
        this.screen.showHint(null, 0, 0);
        this.screen.layoutWidgets();
    }
}
