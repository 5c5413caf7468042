/*
 * Cache slot for one named animation, holding a frame animation, a bone animation or an
 * interpolator that can build one; all fields are volatile.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.animation.AnimationInterpolator;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;

public final class AnimationEntry {
	public volatile BoneAnimation boneAnimation;
	public volatile FrameAnimation animation;
	public volatile AnimationInterpolator animationRef;
}
