/*
 * Pairs a sector with its step index along a search branch and orders such pairs by that index,
 * smallest first.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps.MapSectorPlacement;

public final class SectorDistance implements Comparable
{
	public int distance;
	public MapSectorPlacement sector;

	
	@Override
	public final int compareTo(Object other) {
		SectorDistance o = (SectorDistance) other;
		// Compares the ints directly instead of subtracting, so the result is always -1, 0 or 1.
		return o.distance > this.distance ? -1 : 
			o.distance < this.distance ? 1 : 0;
	}
}
