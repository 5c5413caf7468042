/*
 * Runs the A* path finder on small hand-linked grids: one where a three-step path competes with a
 * five-step branch, and one where the goal has no links.
 */
package fi.braretec.framework.ai.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AStarPathFinderTest {

	static final class Node extends AbstractSearchNode {
		final int x, y;
		final List<Node> links = new ArrayList<Node>();

		Node(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}

	/**
	 * Manhattan distance as the estimate and a cost of 1 per move, so a path's cost is its step
	 * count; neighbours come only from each node's links, never from the node array.
	 */
	static final class GridHeuristic implements Heuristic<Node> {
		public int estimate(Node a, Node b) {
			return Math.abs(a.x - b.x) + Math.abs(a.y - b.y);
		}

		public int movementCost(Node current, Node neighbour) {
			return 1;
		}

		public void findNeighbors(Node node, Array<Node> nodes, Array<Node> neighbours) {
			for (Node n : node.links)
				neighbours.add(n);
		}
	}

	static void link(Node a, Node b) {
		a.links.add(b);
		b.links.add(a);
	}

	static Path<Node> search(Node start, Node goal, Array<Node> nodes) {
		PathFinder<Node> finder = AStarBuilder.build(null, new GridHeuristic());
		finder.begin(start, goal, nodes);
		// Steps at most 100 times and then asserts the search finished, so a search that never
		// ends fails instead of hanging.
		for (int i = 0; i < 100 && !finder.isFinished(); i++)
			finder.step();
		assertTrue(finder.isFinished());
		return finder.getPath();
	}

	@Test
	public void findsTheShortPathAroundALongBranch() {
		// a - b - c - goal is the short way; a - d - e - f - g - goal the long one
		Node a = new Node(0, 0), b = new Node(1, 0), c = new Node(2, 0), goal = new Node(3, 0);
		Node d = new Node(0, 1), e = new Node(0, 2), f = new Node(1, 2), g = new Node(2, 2);
		link(a, b); link(b, c); link(c, goal);
		link(a, d); link(d, e); link(e, f); link(f, g); link(g, goal);
		Array<Node> nodes = new Array<Node>(new Node[] { a, b, c, goal, d, e, f, g });

		// From a the estimate to goal is 3, equal to the short path's cost, while the long branch
		// costs 5, so the path must be a, b, c, goal.
		Path<Node> path = search(a, goal, nodes);
		assertTrue(path.isFound());
		List<Node> steps = new ArrayList<Node>();
		for (Node n : path)
			steps.add(n);
		assertEquals(List.of(a, b, c, goal), steps);
	}

	@Test
	public void reportsNoPathWhenTheGoalIsCutOff() {
		Node a = new Node(0, 0), b = new Node(1, 0), goal = new Node(5, 5);
		link(a, b);
		// The goal is in the array but linked to nothing, so only a and b are reachable and no
		// path may be found.
		Path<Node> path = search(a, goal, new Array<Node>(new Node[] { a, b, goal }));
		assertFalse(path.isFound());
	}
}
