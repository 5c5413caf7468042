/*
 * Constant animation source that keeps only the reference's id as text. Because its type is
 * Animation, ValueHolder stores that text under "aid" rather than "v".
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class AnimationValue extends ValueHolder<AnimationReference> {

	public AnimationValue() {
		super(PropertyType.Animation);
		// Starts with an empty reference so getValue returns an object before any load.
		value = new AnimationReference();
	}

	@Override
	protected final AnimationReference parseValue(String str) {
		AnimationReference anim = new AnimationReference();
		anim.animationId = str;
		return anim;
	}

	@Override
	protected final String formatValue(AnimationReference value) {
		return value.animationId;
	}
}
