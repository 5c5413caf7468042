/*
 * An empty public final class with no fields, methods or behavior.
 */
package fi.braretec.jump.hud;

public final class HudLayout {
}
