/*
 * Supplies the search with cost estimates, step costs and the neighbours of a node.
 */
package fi.braretec.framework.ai.search;

import com.badlogic.gdx.utils.Array;

public interface Heuristic<T extends SearchNode> {
	int estimate(T goal, T current);

	int movementCost(T current, T neighbour);

	void findNeighbors(T node, Array<T> nodes, Array<T> neighbours);
}
