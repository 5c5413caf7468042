/*
 * Empty class with no members.
 */
package fi.braretec.jump.data;

public class Upgrades {
}
