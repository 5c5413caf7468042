package fi.braretec.framework.ai.search;

import com.badlogic.gdx.utils.Array;

/**
 * Expands a node by adding its neighbours that are neither closed nor already open to the open list.
 */
final class DefaultSearchStrategy<T extends SearchNode> implements SearchStrategy<T> {

	private SearchListener<T> listener;
	private Array<T> nodes;
	private T start;
	private Array<T> successors = new Array<T>(false, 50);
	private Array<T> newNodes = new Array<T>(false, 50);

	public DefaultSearchStrategy() {

	}


	public void setListener(SearchListener<T> listener) {
		this.listener = listener;

	}

	public void init(T target, Array<T> nodes) {
		this.nodes = nodes;
		this.start = target;
	}

	
	public void expand(T node, Array<T> openList, NodeFilter<T> filter,
			Heuristic<T> heuristic) {
		successors.clear();
		heuristic.findNeighbors(node, nodes, successors);
		newNodes.clear();
		for (T n : successors) {
			// Accepted here means blocked or closed; those are skipped.
			boolean accepted = filter.accepts(n);
			if (!accepted) {
				boolean okay = false;
				for (T n2 : openList) {
					if (n == n2) {
						okay = true;
						break;
					}
				}
				// Nodes already in the open list are not rescored or relinked.
				if (!okay) newNodes.add(n);
			}
		}

		// rate every new neighbour, open it and link it to the expanded node
		for (T neighbour : newNodes) {
			// Adds the neighbour's own stored G, which begin resets to 0.
			neighbour.setG(node.getG() + neighbour.getG()
					+ heuristic.movementCost(node, neighbour));

			// H is computed once per search; a real estimate of 0 is recomputed each time.
			if (neighbour.getH() == 0) {
				// Estimates toward the target given to init, which is the goal.
				neighbour.setH(heuristic.estimate(neighbour, start));
			}

			if (listener != null) {
				AStarBuilder.NodeEvent event = AStarBuilder.NodeEvent.AddToOpen;
			}

			openList.add(neighbour);

			// The parent link is what getPath follows back to the start.
			neighbour.setParent(node);
			neighbour.setF(neighbour.getG() + neighbour.getH());

		}

	}

}
