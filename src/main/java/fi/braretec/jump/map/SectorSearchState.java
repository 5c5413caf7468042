/*
 * Represents one branch of the flood search run by MapPathfinder.buildSearchTree. Each expand call
 * finds the unclaimed sectors within reach of current, advances along the first of them, and forks
 * a copy of the path for each other one. Every sector chosen is removed from the shared pool, so
 * branches share only the prefix they copied before forking. A branch settles for good once no
 * unclaimed neighbour remains. Afterwards, accumulateCost scores a branch by how many of its
 * sectors lie off the deepest branch.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.space.items.Motor;

import java.util.Iterator;

public final class SectorSearchState extends SectorPath {
	MapSectorPlacement current;

	float cost;
	private boolean settled;

	public final void expand(Array<SectorSearchState> nextRound, Array<MapSectorPlacement> neighbors, Array<MapSectorPlacement> all) {
		
		if (settled) return;


		// neighbors is a scratch array shared by all branches, so each call clears it first.
		neighbors.clear();
		for (MapSectorPlacement n2 : all) {
			if (n2==current) continue;
			GeometryUtils.tmp.x = this.current.x;
			GeometryUtils.tmp.y = this.current.y;
			float dist = GeometryUtils.tmp.dst2(n2.x,n2.y);
			if (Motor.fromPixelsSquared(dist)<6) {
				neighbors.add(n2);
			}
		}
		if (neighbors.size==0) {
			settled = true;
		}
		else if (neighbors.size == 1) {
			current = neighbors.first();
			path.add(current);
			all.removeValue(current, true);
		} else {
			// This branch keeps the first neighbour, and each other neighbour starts a new state
			// holding a copy of the path so far plus that neighbour; those states go to nextRound.
			Iterator<MapSectorPlacement> i = neighbors.iterator();
			current = i.next();
			all.removeValue(current, true);
			while (i.hasNext()) {
				SectorSearchState newState = new SectorSearchState();
				
				newState.start = this.start;
				newState.goal = this.goal;
				for (MapSectorPlacement pp: this.path) {
					newState.path.add(pp);
				}
				
				newState.current = i.next();
				newState.path.add(newState.current);

				nextRound.add(newState);
				all.removeValue(newState.current, true);

			}
			this.path.add(current);
		}

	}

	public final boolean isExhausted() {
		return settled;
	}
	
	public final void accumulateCost(SectorPath deepest) {
		// Each sector off the deepest path adds 1/size of that path; for example, a deepest path
		// of 4 and 3 off-path sectors raise cost by 0.75.
		float segmentCost =  1f / deepest.path.size;
		for (MapSectorPlacement s: path) {
			if (!deepest.path.contains(s, true)) {
				cost+= segmentCost;
			}
		}
		
	}
}
