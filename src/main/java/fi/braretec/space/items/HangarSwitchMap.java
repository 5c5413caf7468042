/*
 * Declares an empty package-private final class with no members.
 */
package fi.braretec.space.items;

final class HangarSwitchMap {
}
