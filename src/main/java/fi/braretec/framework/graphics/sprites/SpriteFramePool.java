/*
 * Pool of TrailEffects for one animation, frame index and tint; each new object is built from
 * those stored values.
 */
package fi.braretec.framework.graphics.sprites;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.TrailEffect;

final class SpriteFramePool extends ObjectPool<TrailEffect> {

	final AnimationSpritePool owner;
	final FrameAnimation animation;
	final int frameIndex;
	final Color tint;

	SpriteFramePool(AnimationSpritePool asp,
			int capacity,
			FrameAnimation anim,
			int frame,
			Color color) {
		// The capacity argument is ignored; the super constructor always gets 5.
		super(5);
		owner = asp;
		animation = anim;
		frameIndex = frame;
		tint = color;
	}

	@Override
	protected final TrailEffect newObject() {
		return new TrailEffect(animation, frameIndex, tint, null, null);
	}

}
