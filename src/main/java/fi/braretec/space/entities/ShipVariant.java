/*
 * Represents one part combination of a design, identified by its concatenated key.
 */
package fi.braretec.space.entities;

public final class ShipVariant {
	public String key;

	public ShipVariant() {
		key = "";
	}
}
