/*
 * Click handler that logs out of the cloud service and then moves the screen to the Register
 * state. It also clears the bubble and hint and lays the widgets out again.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class RegisterClickListener implements ClickListener {
    final CloudAccountScreen screen;

    RegisterClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        this.screen.services.logout();
        this.screen.state = CloudAccountScreen$State.Register;
        this.screen.showBubble(null, 0, 0);
        this.screen.showHint(null, 0, 0);
        this.screen.layoutWidgets();
    }
}
