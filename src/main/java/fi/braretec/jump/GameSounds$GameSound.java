/*
 * Each constant names a sound effect by its audio asset name and carries a tag. play() calls
 * load() on first use and then plays. load() fetches the Audio from Game.audio once and queues its
 * sound data on every call. stop() unloads the sound but keeps the Audio reference, so a later
 * play() skips load().
 */
package fi.braretec.jump;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.Audio;

public enum GameSounds$GameSound {
    Button ("button", GameSounds$Tag.UI),
    MapButton ("mapButton", GameSounds$Tag.HUD),
    MapSelect ("mapSelect", GameSounds$Tag.MAP),
    Close ("close", GameSounds$Tag.UI),
    InvButton ("invButton", GameSounds$Tag.HUD),
    SelectObject ("selectObject", GameSounds$Tag.UI),
    WeaponDeactivate ("weaponDeactivate", GameSounds$Tag.HUD),
    WeaponActivate ("weaponActivate", GameSounds$Tag.HUD),
    SelectUpgrade ("selectUpgrade", GameSounds$Tag.INV),
    Upgrade ("upgrade", GameSounds$Tag.INV),
    Error ("error", GameSounds$Tag.INV),
    /**
     * Uses the same "selectObject" asset as SelectObject, so both constants fetch audio by the
     * same name.
     */
    DisplayNote ("selectObject", GameSounds$Tag.UI),
    ;

    private final String audioName;
    private final GameSounds$Tag tag;
    /**
     * Null until load() first gets it; play() and load() both check for null in case the lookup
     * returned nothing.
     */
    private Audio audio;
    GameSounds$GameSound(String audioName, GameSounds$Tag tag) {
        this.audioName = audioName;
        this.tag = tag;
    }
    public final void play() {
        if (audio == null)
            load();
        if (audio != null)
            audio.play();
    }
    final void load() {
        if (audio == null)
            audio = Game.audio.getAudio(audioName);
        if (audio != null)
            audio.queueSoundLoad();
    }
    public final void stop() {
        if (audio != null) audio.unloadSound();
    }

}
