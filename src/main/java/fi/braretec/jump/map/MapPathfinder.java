/*
 * Finds routes between map sectors in two ways. findPath wraps each placement in a SectorNode,
 * runs the framework A* search driven by SectorSearchHooks, and copies the resulting nodes into a
 * SectorPath. buildSearchTree instead grows forking SectorSearchState branches outward from the
 * start until every branch settles. It then takes the longest branch, scores the other branches
 * against it, and records each sector's index along the first branch that contains it.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.search.AStarBuilder;
import fi.braretec.framework.ai.search.Path;
import fi.braretec.framework.ai.search.PathFinder;
import fi.braretec.framework.ai.search.Positioned;
import fi.braretec.jump.data.Maps.MapSectorPlacement;

public final class MapPathfinder {
	
	
	static public SectorPath findPath(MapSectorPlacement start, MapSectorPlacement goal, Array<MapSectorPlacement> sectors) {
		
		
		
		// The hooks supply the heuristic estimate, the neighbour test and the step cost that this
		// search uses.
		PathFinder pater = AStarBuilder.build(null, new SectorSearchHooks());
		
		// Start and goal go in first so that indices 0 and 1 can be handed to begin, and the loop
		// skips them by identity so neither appears twice.
		Array<SectorNode> sectorNodes = new Array<SectorNode>();
		sectorNodes.add(new SectorNode(start));
		sectorNodes.add(new SectorNode(goal));
		for (MapSectorPlacement s: sectors) {
			if (s==start || s==goal) continue;
			sectorNodes.add(new SectorNode(s));
		}
		
		pater.begin((Positioned)sectorNodes.get(0), (Positioned)sectorNodes.get(1),sectorNodes);
		
		
		int steps = 0;
		// Runs the whole search in one call; steps only counts iterations for the failure message.
		while (!pater.isFinished()) {
			steps ++;
			pater.step();
		}
		Path<SectorNode> path = pater.getPath();
		
		if (!path.isFound()) {
			System.out.println("astar failed!! steps:"+steps);
		}
		
		// The result is filled even when no path was found, so callers must check isFound, which
		// requires the last sector to be goal.
		SectorPath result = new SectorPath(start,goal);
		for (SectorNode s: path) {
			result.path.add(s.sector);
		}
		
		return result;
		
	}
	
	
	
	static public SearchTree buildSearchTree(MapSectorPlacement start, MapSectorPlacement goal, Array<MapSectorPlacement> sectors) {
		
		Array<MapSectorPlacement> neighbors = new Array<MapSectorPlacement>();
		// remaining is the pool of unclaimed sectors; expand removes each sector it moves into, so
		// a sector is stepped into by at most one branch.
		Array<MapSectorPlacement> remaining = new Array<MapSectorPlacement>();
		for (MapSectorPlacement s: sectors) {
			if (s == start) continue;
			remaining.add(s);
		}

		Array<SectorSearchState> open = new Array<SectorSearchState>();
		SectorSearchState openState = new SectorSearchState();
		openState.start = start;
		openState.goal = goal;
		openState.current = start;
		openState.path.add(openState.start);
		open.add(openState);

		Array<SectorSearchState> found2 = new Array<SectorSearchState>();
		
		// Caps the loop at 200 rounds even if some branch never settles.
		int limit = 200;
		boolean completed = false;
		while (!completed && limit > 0) {
			limit--;
			completed = true;

			found2.clear();
			
			for (SectorSearchState partial: open) {
				partial.expand(found2,neighbors,remaining);
				if (!partial.isExhausted()) completed = false;
				
				
			}
			// Branches forked this round are appended only after the loop and first expand in the
			// next round.
			if (found2.size > 0) {
				open.addAll(found2);
				found2.clear();
			}
			
		}
		
		
		SearchTree t = new SearchTree();
		t.startSector = start;
		t.deepestNode = null;
		t.nodes = open;
		t.distances = new Array<SectorDistance>();
		
		// Picks the branch with the most sectors, keeping the earlier one on a tie; its last
		// sector becomes endSector.
		SectorSearchState deepest = t.nodes.first();
		for (SectorSearchState tt: t.nodes) {
			deepest = tt.path.size > deepest.path.size ? tt : deepest;
		}
		
		t.deepestNode = deepest;
		t.endSector = t.deepestNode.path.get(t.deepestNode.path.size-1);
		
		// highest cost
		
		for (SectorSearchState o: open) {
			// Every branch is retargeted to endSector, and every branch except the deepest is
			// scored against it.
			o.goal = t.endSector;
			if (o==t.deepestNode) continue;
			o.accumulateCost(t.deepestNode);
			
			if (t.highestCostNode == null) {
				t.highestCostNode = o;
			}
			else {
				if(o.cost>t.highestCostNode.cost) t.highestCostNode = o;
			}
			
		}
		
		
		for (MapSectorPlacement m: sectors) {
			SectorDistance d = new SectorDistance();
			d.sector = m;
			// distance is the sector's index in the first branch containing it, so the start gets
			// 0, and a sector on no branch also keeps the default 0.
			for (SectorSearchState o: t.nodes) {
				if (o.path.contains(m, true)) {
					d.distance = o.path.indexOf(m, true);
					break;
				}
			}
			t.distances.add(d);
		}
		
		// Sorts ascending by distance through SectorDistance.compareTo.
		t.distances.sort();
		
		
		return t;
	}




}
