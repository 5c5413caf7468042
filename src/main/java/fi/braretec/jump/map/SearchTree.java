/*
 * Holds the result of MapPathfinder.buildSearchTree: all branches, the longest and the costliest
 * branch, the end sector, and per-sector distances.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.data.Maps.MapSectorPlacement;

public final class SearchTree 
{
	public MapSectorPlacement startSector, endSector;
	public SectorSearchState deepestNode, highestCostNode;
	public Array<SectorSearchState> nodes;
	public SectorSearchState spareNode;
	
	public Array<SectorDistance> distances;
}
