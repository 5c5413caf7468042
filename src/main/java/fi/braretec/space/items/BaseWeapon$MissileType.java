/*
 * Declares five constants, Guided through Salvo, naming missile weapon kinds.
 */
package fi.braretec.space.items;

public enum BaseWeapon$MissileType {
    Guided, Rocket, Nuke, Ion, Salvo
}
