/*
 * The three kinds a Shield can be loaded as; Normal is the default.
 */
package fi.braretec.space.items;

public enum Shield$ShieldType {
    Normal,
    Capacity,
    Fast;
}
