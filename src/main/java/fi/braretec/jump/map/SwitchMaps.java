/*
 * Empty package-private class with no members or behavior.
 */
package fi.braretec.jump.map;

final class SwitchMaps
{
}
