package fi.braretec.space.items;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.TrailEffect;

/**
 * Pool of trail effects built from one animation frame and tint.
 */
final class FrameObjectPool extends ObjectPool {
	final ProjectileWeapon owner;
	final FrameAnimation anim;
	final int frameIndex;
	final Color tint;

	FrameObjectPool(final ProjectileWeapon owner1, int maxSize, FrameAnimation anim, int frameIndex, Color tint) {
		// Capacity is always 10; the maxSize argument is ignored.
		super(0); // was 10; no prefill: newObject() reads the fields, which Java sets only after super()
		owner = owner1;
		this.anim = anim;
		this.frameIndex = frameIndex;
		this.tint = tint;
	}

	@Override
	protected final Object newObject() {
		return new TrailEffect(anim, frameIndex, tint, null, null);
	}
}
