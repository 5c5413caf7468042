/*
 * When clicked, opens the cloud account screen through the owner's showCloudScreen, passing true
 * as its isNew flag.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class CloudSaveListener implements ClickListener {
    final MainMenuScreen owner;

    CloudSaveListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        this.owner.showCloudScreen(true);
    }
}
