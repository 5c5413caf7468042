/*
 * A PathSearch over nodes that carry search scores; it adds no methods.
 */
package fi.braretec.framework.ai.search;

public interface PathFinder<T extends SearchNode> extends PathSearch<T> {

}
