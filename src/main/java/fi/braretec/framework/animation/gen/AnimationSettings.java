/*
 * Named per-animation fields and their defaults: blending stays enabled, the repeat is 1 on each
 * axis, and both offsets start at zero.
 */
package fi.braretec.framework.animation.gen;

public final class AnimationSettings {
	public final BooleanField disableBlend = new BooleanField("disableBlend", false);
	public final NumberField repeatX = new NumberField("repeatX", 1f);
	public final NumberField repeatY = new NumberField("repeatY", 1f);
	public final NumberField offsetX = new NumberField("offsetX", 0f);
	public final NumberField offsetY = new NumberField("offsetY", 0f);
		
}
