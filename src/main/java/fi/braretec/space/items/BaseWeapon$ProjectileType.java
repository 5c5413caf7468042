/*
 * Declares four constants, Normal through Rail, naming projectile weapon kinds.
 */
package fi.braretec.space.items;

public enum BaseWeapon$ProjectileType {
    Normal, Salvo, Burst, Rail
}
