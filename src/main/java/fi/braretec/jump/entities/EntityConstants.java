/*
 * Empty final class with no members.
 */
package fi.braretec.jump.entities;

public final class EntityConstants {
}
