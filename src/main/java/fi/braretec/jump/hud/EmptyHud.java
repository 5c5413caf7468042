/*
 * Declares a final class with no fields, methods or behaviour.
 */
package fi.braretec.jump.hud;

public final class EmptyHud {
}
