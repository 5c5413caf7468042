/*
 * Three targeting filters; BaseWeapon reads FightersOnly and ShipsOnly when choosing targets.
 */
package fi.braretec.space.items;

public enum BaseWeapon$TargetingType {
    All, FightersOnly, ShipsOnly
}
