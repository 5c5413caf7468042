/*
 * Pool of generated Groups for one asset id; the pool is created only when the id resolves to
 * asset data, otherwise instances stays null. obtain hands out a group via obtainRandom and free
 * returns it.
 */
package fi.braretec.framework.graphics.sprites;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.GeneratedAssetData;
import fi.braretec.framework.animation.gen.Group;

/**
 * 
 * Object pool for generated groups
 * 
 */
public final class GeneratedAssetPool {

	GenData assetData;
	private ObjectPool<Group> instances;

	public GeneratedAssetPool(String id) {

		assetData = GeneratedAssetData.active.getGen(id);
		if (assetData != null) {
			// initial capacity for 10
			instances = new GeneratedFramePool(this, 10);
		}
	}

	public final Group obtain() {
		return instances.obtainRandom();
	}

	public final void free(Group group) {
		// A null group is ignored rather than passed to the pool.
		if (group != null) {
			instances.free(group);
		}
	}

	public final ObjectPool<Group> getInstances() {
		return instances;
	}
}
