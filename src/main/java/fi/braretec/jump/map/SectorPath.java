/*
 * Ordered list of sectors from start toward goal, iterable as a framework Path; MapPathfinder
 * fills it, and SectorSearchState extends it as a branch.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.search.Path;
import fi.braretec.jump.data.Maps;
import fi.braretec.jump.data.Maps.MapSectorPlacement;

import java.util.Iterator;

public class SectorPath implements Path<MapSectorPlacement> {
	protected Maps.MapSectorPlacement start, goal;
	
	protected Array<MapSectorPlacement> path;
	
	/**
	 * start and goal stay null here, and the creator sets them afterwards, as
	 * SectorSearchState.expand does.
	 */
	public SectorPath() {
		this.path = new Array<MapSectorPlacement>(); 
	}
	
	public SectorPath(MapSectorPlacement start, MapSectorPlacement goal) {
		this.start = start;
		this.goal = goal;
		this.path = new Array<MapSectorPlacement>(); 
	}

	@Override
	public Iterator<MapSectorPlacement> iterator() {
		return path.iterator();
	}
	
	public final MapSectorPlacement getLast() {
		return path.get(path.size-1);
	}

	@Override
	public final boolean isFound() {
		// The size check keeps getLast from reading index -1; the goal match uses identity, not
		// equality.
		return path.size > 0 && getLast() == goal;
	}

}
