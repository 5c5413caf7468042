/*
 * Lists the markers that can be given to a sector through setMarker.
 */
package fi.braretec.space.map;

public enum JumpSector$Marker
{
	Mission,
	Signal,
	Null
}
