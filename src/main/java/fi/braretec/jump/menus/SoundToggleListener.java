/*
 * Turns sound effects on or off and replaces the menu's sound button with a widget showing the new
 * state.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;

final class SoundToggleListener implements ClickListener {
    final MainMenuScreen owner;

    SoundToggleListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        Settings2.soundEnabled = !Settings2.soundEnabled;
        this.owner.removeActorFromStack(this.owner.soundButton);
        String name;
        if (Settings2.soundEnabled) {
            name = "soundButton";
        }
        else {
            name = "soundOff";
        }
        // The old widget's position is read before the field is replaced, and the same listener is
        // attached again so the next click toggles back.
        this.owner.soundButton = new Widget(this.owner.soundButton.getX(), this.owner.soundButton.getY(), name);
        this.owner.soundButton.setClickListener(this.owner.soundListener);
        this.owner.soundButton.loadAnimation();
        this.owner.soundButton.setLooping(true);
        this.owner.addActorToStack(this.owner.soundButton);
        // The click is skipped while suppressSound is set, so the silent sync in
        // InitialSoundSyncListener stays quiet.
        if (!this.owner.suppressSound) {
            GameSounds$GameSound.Button.play();
        }
    }
}
