/*
 * Declares four constants, Physical through Missile, naming broad weapon classes.
 */
package fi.braretec.space.items;

public enum BaseWeapon$WeaponClass {
    Physical, Energy, Laser, Missile
}
