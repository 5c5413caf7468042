package fi.braretec.framework.graphics.sprites;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.gen.Group;

/**
 * Creates groups from the owner's asset data, so that data must be non-null.
 */
final class GeneratedFramePool extends ObjectPool<Group> {

	final GeneratedAssetPool pool;

	GeneratedFramePool(GeneratedAssetPool ge, int capacity) {
		// The capacity argument is ignored and the pool always starts at 10.
		super(10);
		pool = ge;
	}

	@Override
	protected final Group newObject() {
		return pool.assetData.generate();
	}

}
