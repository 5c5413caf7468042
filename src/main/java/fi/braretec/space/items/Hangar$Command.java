/*
 * Standing order a hangar gives its fighters about a target ship, or none.
 */
package fi.braretec.space.items;

public enum Hangar$Command {Attack, Defend, None}
