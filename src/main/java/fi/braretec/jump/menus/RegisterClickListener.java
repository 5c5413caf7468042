package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class RegisterClickListener implements ClickListener {
    final CloudAccountScreen screen;

    RegisterClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        this.screen.cloud.reset();
        this.screen.state = CloudAccountScreen$State.Register;
        CloudAccountScreen.access$1700(this.screen, null, 0, 0);
        CloudAccountScreen.access$2000(this.screen, null, 0, 0);
        this.screen.refreshLayout();
    }
}
