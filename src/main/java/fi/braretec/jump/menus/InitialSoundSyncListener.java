/*
 * Runs when the menu animation finishes and brings the music and sound button graphics into line
 * with the saved settings, without making any noise.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.AnimationListener;

final class InitialSoundSyncListener implements AnimationListener {
    final MainMenuScreen owner;

    InitialSoundSyncListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void onFinished() {
        // While this flag is set, the toggles neither pause nor resume music nor play the click,
        // so the double toggle stays silent.
        this.owner.suppressSound = true;
        // Toggling twice keeps the setting but swaps in the matching "off" button graphic.
        if (!Settings2.musicEnabled) {
            this.owner.musicListener.clicked();
            this.owner.musicListener.clicked();
        }
        if (!Settings2.soundEnabled) {
            this.owner.soundListener.clicked();
            this.owner.soundListener.clicked();
        }
        this.owner.suppressSound = false;
    }
}
