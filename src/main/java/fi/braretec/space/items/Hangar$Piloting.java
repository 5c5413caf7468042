/*
 * Piloting style a hangar applies to each fighter it builds or docks.
 */
package fi.braretec.space.items;

public enum Hangar$Piloting {Evasive, Aggressive, Defensive}
