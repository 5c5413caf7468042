/*
 * Lifecycle states a fighter moves through between its hangar and space.
 */
package fi.braretec.space.entities;

public enum Fighter$Status {
	Launched, Recalled, Dead, InHangar, Flying
}
