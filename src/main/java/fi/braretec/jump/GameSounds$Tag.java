/*
 * Four categories, one of which each GameSounds$GameSound constant carries as its tag.
 */
package fi.braretec.jump;

public enum GameSounds$Tag {
    UI, MAP, INV, HUD
}
