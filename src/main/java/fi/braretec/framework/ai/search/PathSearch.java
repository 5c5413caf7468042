/*
 * Incremental search contract: call begin, then step until isFinished, then read getPath.
 */
package fi.braretec.framework.ai.search;

import com.badlogic.gdx.utils.Array;

public interface PathSearch<T extends Positioned> {

	boolean isFinished();

	void step();

	void begin(T origin, T goal, Array<T> nodes);

	Path<T> getPath();
}
