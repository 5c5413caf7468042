/*
 * Caches frame pools by element label and generated asset pools by id, creating each on first
 * request. Only pools whose creation succeeded are stored, so a failed lookup is retried on every
 * call.
 */
package fi.braretec.framework.graphics.sprites;

import java.util.HashMap;
import java.util.Map;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.graphics.TrailEffect;

public final class SpriteCache {

	private Map<String, Object> cachedObjects;
	private Map<String, GeneratedAssetPool> assetPools;

	private Map<String, AnimationSpritePool> framePools;

	public SpriteCache() {
		assetPools = new HashMap<String, GeneratedAssetPool>();
		framePools = new HashMap<String, AnimationSpritePool>();
		cachedObjects = new HashMap<String, Object>();
	}

	public final ObjectPool<TrailEffect> getSpriteFrames(SpriteElement element) {

		AnimationSpritePool as;

		String label = element.label;

		// label was read before AnimationSpritePool writes element.label, so this pool goes under
		// the null key, which HashMap allows.
		if (label == null) {

			as = new AnimationSpritePool(element);
			if (as.frames != null) {
				framePools.put(label, as);
			}

		} else {
			as = framePools.get(label);
			if (as == null) {
				as = new AnimationSpritePool(element);
				if (as.frames != null) {
					framePools.put(label, as);
				}
			}
		}

		// Null when the animation could not be resolved.
		return as.frames;
	}

	public final GeneratedAssetPool getAssetPool(String id) {
		GeneratedAssetPool ge = assetPools.get(id);
		// An unknown id is logged and the pool is returned uncached, with null instances.
		if (ge == null) {
			ge = new GeneratedAssetPool(id);
			if (ge.assetData != null) {
				assetPools.put(id, ge);
			} else {
				System.out.println("PooledGen error gendata not found for id:"
						+ id);
			}
		}
		return ge;
	}

}
