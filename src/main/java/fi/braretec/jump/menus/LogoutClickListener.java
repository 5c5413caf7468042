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
        CloudAccountScreen.access$1700(this.screen, null, 0, 0);
        CloudAccountScreen.access$2000(this.screen, null, 0, 0);
        this.screen.refreshLayout();
    }
}
