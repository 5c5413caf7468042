/*
 * Supplies the A* callbacks over SectorNode positions. All three take the squared pixel distance
 * between two sectors, convert it with Motor.fromPixelsSquared, and use it as the estimate, the
 * neighbour test and the step cost.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.search.Heuristic;
import fi.braretec.framework.ai.search.SearchNode;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.items.Motor;

final class SectorSearchHooks implements Heuristic {
	
	@Override
	public final int estimate(SearchNode a, SearchNode b) {
		SectorNode s1 = (SectorNode) a;
		SectorNode s2 = (SectorNode) b;
		// GeometryUtils.tmp is a static scratch vector shared with its other users, so it is
		// overwritten on every call.
		GeometryUtils.tmp.x = s1.getX();
		GeometryUtils.tmp.y = s1.getY();
		float d2d = Motor.fromPixelsSquared(GeometryUtils.tmp.dst2(s2.getX(), s2.getY()));
		// The cast truncates, so any converted distance below 1 gives an estimate of 0.
		return (int) d2d;
	}

	@Override
	public final void findNeighbors(SearchNode s, Array all, Array neighbors) {
		SectorNode sector = (SectorNode) s;
		// A null node adds no neighbours and leaves the passed array untouched.
		if (sector==null) {
			System.out.println("node null");
			return;
		}
		for (Object node: all) {
			SectorNode nb = (SectorNode) node;
			if (nb==sector) continue;
			if (nb==null) {
				System.out.println("a null");
				continue;
			}
			GeometryUtils.tmp.x = sector.getX();
			GeometryUtils.tmp.y = sector.getY();
			float dist = Motor.fromPixelsSquared(GeometryUtils.tmp.dst2(nb.getX(), nb.getY()));
			// Two sectors count as adjacent when the converted squared distance is below 6, the
			// same threshold SectorSearchState.expand uses.
			if (dist<6) neighbors.add(nb);
		}
	}

	@Override
	public final int movementCost(SearchNode s1, SearchNode s2) {
		SectorNode n1 = (SectorNode) s1;
		SectorNode n2 = (SectorNode) s2;
		GeometryUtils.tmp.x = n1.getX();
		GeometryUtils.tmp.y = n1.getY();
		float dist = Motor.fromPixelsSquared(GeometryUtils.tmp.dst2(n2.getX(), n2.getY()));
		return (int) (dist);
	}
}
