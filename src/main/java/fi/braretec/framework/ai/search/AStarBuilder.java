/*
 * Creates an AStarPathFinder with the given heuristic and a null path factory, so its getPath
 * falls back to ArrayPath; NodeEvent lists kinds of search events.
 */
package fi.braretec.framework.ai.search;

import com.badlogic.gdx.math.Vector2;

/**
 * A* builder
 */
public final class AStarBuilder {
	private static final Vector2 tmpVector = new Vector2();

	public static <T extends SearchNode> PathFinder<T> build(PathFactory<T> factory,
			Heuristic<T> heuristic) {
		AStarPathFinder<T> ffinder = new AStarPathFinder<T>();
		ffinder.setHeuristic(heuristic);
		ffinder.pathBuilder = null;

		return ffinder;
	}

	public enum NodeEvent {

		AddToOpen, AddToClosed, OpenSpecial;
	}

}
