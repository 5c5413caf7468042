/*
 * A yes-or-no test the search strategy applies to candidate nodes.
 */
package fi.braretec.framework.ai.search;

public interface NodeFilter<T> {

	boolean accepts(T node);
}
