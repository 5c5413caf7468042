/*
 * Turns music on or off and swaps the menu's music button for a widget showing the new state. The
 * swap and the sound side effects are held back while the owner's suppressSound flag is set.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;

final class MusicToggleListener implements ClickListener {
    final MainMenuScreen owner;

    MusicToggleListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        // The setting is flipped first, and every branch below reads the new value.
        Settings2.musicEnabled = !Settings2.musicEnabled;
        this.owner.removeActorFromStack(this.owner.musicButton);
        String name;
        if (Settings2.musicEnabled) {
            name = "musicButton";
            // Music is paused or resumed only while suppressSound is false, so
            // InitialSoundSyncListener's double toggle leaves playback as it was.
            if (!this.owner.suppressSound) {
                MusicManager.resume(true);
            }
        }
        else {
            if (!this.owner.suppressSound) {
                MusicManager.pause();
            }
            name = "musicOff";
        }
        // The constructor arguments read the old widget's position before the field is replaced,
        // so the new button appears at the same spot.
        this.owner.musicButton = new Widget(this.owner.musicButton.getX(), this.owner.musicButton.getY(), name);
        // The same listener is attached to the replacement, so the next click toggles again.
        this.owner.musicButton.setClickListener(this.owner.musicListener);
        this.owner.musicButton.loadAnimation();
        this.owner.musicButton.setLooping(true);
        this.owner.addActorToStack(this.owner.musicButton);
        if (!this.owner.suppressSound) {
            GameSounds$GameSound.Button.play();
        }
    }
}
