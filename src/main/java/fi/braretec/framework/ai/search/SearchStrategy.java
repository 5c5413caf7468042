/*
 * Pluggable node expansion: init receives the target and node set, and expand fills the open list.
 */
package fi.braretec.framework.ai.search;

import com.badlogic.gdx.utils.Array;

public interface SearchStrategy<T extends SearchNode> {
	void expand(T node, Array<T> openList, NodeFilter<T> filter,
			Heuristic<T> heuristic);

	void init(T target, Array<T> nodes);

	void setListener(SearchListener<T> listener);

}
