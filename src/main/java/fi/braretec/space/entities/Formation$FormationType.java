/*
 * Shapes a formation can take; Formation.setType picks the pattern.
 */
package fi.braretec.space.entities;

public enum Formation$FormationType {
	Line, DoubleLine, V, V2
}
