/*
 * Preloads the sounds by calling load() on every GameSounds$GameSound constant in declaration
 * order.
 */
package fi.braretec.jump;

public final class GameSounds {
    public static void loadAll() {
        for (GameSounds$GameSound sound : GameSounds$GameSound.values())
            sound.load();
    }
}
