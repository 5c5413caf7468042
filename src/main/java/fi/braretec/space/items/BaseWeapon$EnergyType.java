/*
 * Declares five constants, Normal through Rail, naming energy weapon kinds.
 */
package fi.braretec.space.items;

public enum BaseWeapon$EnergyType {
    Normal, Ion, Salvo, Burst, Rail
}
