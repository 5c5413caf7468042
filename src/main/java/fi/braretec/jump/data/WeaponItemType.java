/*
 * Lists the kinds of weapon item a WeaponData can describe.
 */
package fi.braretec.jump.data;

public enum WeaponItemType {
    Turret,
    FighterWeapon,
    PointDefense
}
