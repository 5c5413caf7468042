/*
 * Declares an empty final class with no members.
 */
package fi.braretec.space.effects;

public final class Hazards {
}
