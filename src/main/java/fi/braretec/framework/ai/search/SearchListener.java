/*
 * An empty marker type that a search strategy can hold; it declares no callbacks.
 */
package fi.braretec.framework.ai.search;

public interface SearchListener<T extends SearchNode> {
}
