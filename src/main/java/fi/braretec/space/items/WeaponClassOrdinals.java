/*
 * Lookup table from each weapon class ordinal to a small case number: Energy 1, Missile 2,
 * Physical 3, Laser 4, and every other class 0. Each entry is wrapped in a NoSuchFieldError catch,
 * so a missing constant leaves its slot at 0 instead of failing class initialization.
 */
package fi.braretec.space.items;

final class WeaponClassOrdinals {
    static final int[] SWITCH_MAP_WEAPON_CLASS;

    static {
        SWITCH_MAP_WEAPON_CLASS = new int[BaseWeapon$WeaponClass.values().length];
        try {
            SWITCH_MAP_WEAPON_CLASS[BaseWeapon$WeaponClass.Energy.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            SWITCH_MAP_WEAPON_CLASS[BaseWeapon$WeaponClass.Missile.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            SWITCH_MAP_WEAPON_CLASS[BaseWeapon$WeaponClass.Physical.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            SWITCH_MAP_WEAPON_CLASS[BaseWeapon$WeaponClass.Laser.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
    }
}
