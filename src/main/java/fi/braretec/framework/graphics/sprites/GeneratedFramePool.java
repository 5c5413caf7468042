package fi.braretec.framework.graphics.sprites;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.gen.Group;

/**
 * Creates groups from the owner's asset data, so that data must be non-null.
 */
final class GeneratedFramePool extends ObjectPool<Group> {

	final GeneratedAssetPool pool;

	GeneratedFramePool(GeneratedAssetPool ge, int capacity) {
		// The capacity argument is ignored.
		super(0); // was 10; no prefill: newObject() reads this.pool, which Java sets only after super()
		pool = ge;
	}

	@Override
	protected final Group newObject() {
		return pool.assetData.generate();
	}

}
