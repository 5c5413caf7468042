/*
 * Declares six constants, Normal through Shielding, naming laser weapon kinds.
 */
package fi.braretec.space.items;

public enum BaseWeapon$LaserType {
    Normal, Fixing, Tractor, Drain, Ion, Shielding
}
