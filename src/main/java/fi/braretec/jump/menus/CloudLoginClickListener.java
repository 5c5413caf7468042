package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class CloudLoginClickListener implements ClickListener {
    final CloudAccountScreen screen;

    CloudLoginClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        if (screen.activeLogin != null) {
            screen.cancelLogin();
        } else {
            screen.showLoginForm(true);
            screen.showCreateForm(false);
        }
    }
}
