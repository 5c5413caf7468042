/*
 * Click handler that forwards each click to the owning CloudAccountScreen's onLostPassword method,
 * using the screen fixed at construction.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class BackClickListener implements ClickListener {
    final CloudAccountScreen screen;

    BackClickListener(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public void clicked() {
        this.screen.onLostPassword();
    }
}
