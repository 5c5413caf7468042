/*
 * Runs an A* search one step at a time over a node array supplied to begin. begin resets every
 * node's scores and parent, closes the start node and hands the goal and nodes to the search
 * strategy. Each step lets the strategy open neighbours of the current node, then moves to the
 * open node with the lowest F and closes it. The search finishes when the goal becomes current or
 * nothing is open. getPath then walks parent links back from the last current node. begin must run
 * before step or getPath.
 */
package fi.braretec.framework.ai.search;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public final class AStarPathFinder<T extends SearchNode> implements PathFinder, NodeFilter {

	protected boolean finished;
	protected T current;
	protected T start;
	protected T goal;
	protected Heuristic<T> heuristic;
	protected SearchListener<T> listener;
	protected Array<T> openList = new Array<T>(false, 50);
	protected Array<T> closedList = new Array<T>(false, 50);
	protected Array<T> nodes;
	protected PathFactory<T> pathBuilder;
	protected SearchStrategy<T> strategy;
	private int[][] blocked;

	public final void begin(Positioned start, Positioned goal, Array nodes) {
		T s = (T) start;
		T g = (T) goal;
		this.nodes = nodes;
		// Every node is reset below, so a null array is rejected with a RuntimeException.
		if (nodes == null) { throw new RuntimeException("Nodes are null"); }
		// The default strategy is created once and reused by later searches on this finder.
		if (strategy == null) {
			strategy = new DefaultSearchStrategy<T>();
		}
		// Scores and parents live on the nodes themselves, so each search clears them; a stale
		// parent would otherwise leak into getPath.
		for (T n : (Array<T>) nodes) {
			n.setF(0);
			n.setG(0);
			n.setH(0);
			n.setParent(null);
		}
		strategy.setListener(listener);
		this.current = s;
		// clear blocked
		if (blocked != null) {
			for (int i = 0; i < blocked.length; i++) {
				for (int j = 0; j < blocked[i].length; j++) {
					blocked[i][j] = 0;
				}
			}
		}

		closedList.clear();
		openList.clear();

		if (listener != null) {
			AStarBuilder.NodeEvent event = AStarBuilder.NodeEvent.AddToClosed;
		}
		// The start is closed first so the strategy never reopens it as a neighbour.
		addToClosed(s);
		strategy.init(g, nodes);

		finished = false;
		this.goal = g;
		this.start = s;
		// Identity comparison; when start is the goal the search is done at once and getPath
		// yields just that node.
		if (s == g) finished = true;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final Path<T> getPath() {

		Array<T> stack = new Array<T>();
		Array<T> reverse = new Array<T>();
		// Caps the parent walk at 1000 links; the size check below also stops it once more nodes
		// were gathered than exist, which only a parent cycle can cause.
		int safetyTimeout = 1000;
		T search = current;
		reverse.add(search);
		while (search.getParent() != null) {
			if (safetyTimeout-- <= 0) break;
			T parent = (T) search.getParent();
			reverse.add(parent);
			search = (T) search.getParent();
			if (reverse.size > nodes.size) {
				System.err.println("A*:error path is circular " + reverse.size + "/" + nodes.size
						+ " start:" + start + " end:" + goal);
				break;
			}
		}

		// Parents were gathered from the end back to the start, so copying backwards gives
		// start-to-end order: reverse [C, B, A] becomes stack [A, B, C].
		for (int i = reverse.size - 1; i >= 0; i--) {
			stack.add(reverse.get(i));
		}

		Path<T> path = null;
		// A set factory wins and receives none of the traced nodes.
		if (pathBuilder != null) {
			path = pathBuilder.createPath();
		} else
			path = new ArrayPath<T>(start, goal, stack);
		return path;
	}

	/**
	 * Returns true for nodes that are already closed; the default strategy opens only successors
	 * for which this is false.
	 */
	public final boolean accepts(Object o) {
		T node = (T) o;
		boolean blockedNode = false;
		// With a grid, a node counts as closed when the cell at its floored x and y holds 1, e.g.
		// (2.7, 0.2) checks blocked[2][0]; otherwise closedList is searched by identity.
		if (blocked != null) {
			int bx = MathUtils.floor(node.getX());
			int by = MathUtils.floor(node.getY());
			if (blocked[bx][by] == 1) blockedNode = true;
		} else
			blockedNode = closedList.contains(node, true);
		return blockedNode;
	}

	public final void step() {
		strategy.expand(current, openList, this, heuristic);

		// No open node left means nothing more is reachable; the scan below then finds no best and
		// current stays where it is.
		if (openList.size == 0) {
			finished = true;
		}

		T best = null;
		for (T n : openList) {

			// Ties keep the earlier node: for F values 5, 3, 3 the first 3 wins because the
			// comparison prefers best when equal.
			if (best == null)
				best = n;
			else
				best = best.getF() <= n.getF() ? best : n;
		}

		// The chosen node leaves the open list and is closed, so it is expanded at most once.
		if (best != current && best != null) {

			if (listener != null) {
				AStarBuilder.NodeEvent event = AStarBuilder.NodeEvent.AddToClosed;
			}
			addToClosed(best);

			openList.removeValue(best, true);
			current = best;
		}

		// The goal is recognised only once it has been picked as best, not when it is first
		// opened.
		if (current == goal) {
			finished = true;
		}

	}

	private void addToClosed(T node) {
		if (blocked != null) {
			int bx = MathUtils.floor(node.getX());
			int by = MathUtils.floor(node.getY());
			// Positions must floor to valid indices of the grid.
			blocked[bx][by] = 1;
		}
		closedList.add(node);
	}

	public final void setHeuristic(Heuristic<T> heuristic) {
		this.heuristic = heuristic;
	}

}
