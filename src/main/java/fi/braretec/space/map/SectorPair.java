/*
 * Unordered pair of placements, matched by identity in either order so buildLinks keeps one link
 * per neighbouring pair.
 */
package fi.braretec.space.map;

import fi.braretec.jump.data.Maps.MapSectorPlacement;

final class SectorPair
{
	public MapSectorPlacement first;
	public MapSectorPlacement second;
	
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof SectorPair)
		{
			SectorPair p = (SectorPair)other;
			return (p.first == first && p.second == second) ||
					(p.first == second && p.second == first);
		}
		
		return false;
	}
}
