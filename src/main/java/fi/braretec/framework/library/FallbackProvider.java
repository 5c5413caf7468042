/*
 * Supplies replacement animations and sounds that AssetLibrary returns when a lookup finds
 * nothing.
 */
package fi.braretec.framework.library;

import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;

public interface FallbackProvider {

	FrameAnimation createAnimation();
	BoneAnimation createBoneAnimation();
	Audio createSound();
	
	boolean hasFallbackAnimation();
	
}
