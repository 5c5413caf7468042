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
		// The maxSize argument is ignored. The pool starts empty: a capacity of 10 would prefill 5
		// objects here, before the fields below are set, and a trail of a null animation throws.
		super(0);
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
