/*
 * Empty final class with no members, holding no state and defining no behaviour.
 */
package fi.braretec.framework.screen;

public final class EmptyMarker {
}
