/*
 * When the menu animation it is attached to finishes, resets the random map state through
 * RandomMapStuff.reset().
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.animation.AnimationListener;
import fi.braretec.jump.map.RandomMapStuff;

final class MapResetListener implements AnimationListener {
    final MainMenuScreen owner;

    MapResetListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void onFinished() {
        RandomMapStuff.reset();
    }
}
