/*
 * Holds two sector placements and a float distance between them.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps;

final class SectorLink {
	Maps.MapSectorPlacement start, end;
	public float distance;
	
}
