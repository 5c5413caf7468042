/*
 * The two turret kinds; PD makes a Turret a point-defense gun.
 */
package fi.braretec.space.items;

public enum Turret$TurretType {
    PD,
    Heavy
}
