/*
 * Click handler that forwards each click to the owning CloudAccountScreen's onSubmit method.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class CloudWaitClickListener implements ClickListener {
    final CloudAccountScreen screen;

    CloudWaitClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        this.screen.onSubmit();
    }
}
