/*
 * Builds a renderable for one frame animation from its flags and adds it to a Group. The
 * constructor registers colour, transform and animation fields so that properties can target them.
 * load adds the rotation settings fields when the r flag is set. apply first lets the properties
 * write their values, then picks one of six renderable kinds from forward, rotating and reversed.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.utils.XmlNode;

public final class AnimatedElement extends AbstractAnimationElement {

	public boolean forward;
	public boolean rotating;
	public boolean reversed;

	/**
	 * Created only by load when the r attribute is 1; the rotating branches of apply read it.
	 */
	private AnimationSettings rotation;

	protected ColorField colorTrack;
	protected Transform transform;
	private AnimationField animationProperty;


	public AnimatedElement() {
		super(GeneratedAssetData.AssetElementType.Animation);
		this.colorTrack = new ColorField("color");
		this.transform = new Transform();

		elements.add(colorTrack);
		elements.add(transform.posX);
		elements.add(transform.posY);
		elements.add(transform.scaleX);
		elements.add(transform.scaleY);
		elements.add(transform.rotation);
		animationProperty = new AnimationField("animation", null);
		elements.add(animationProperty);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void apply(Group group) {
		// Without an animation id there is nothing to look up, so nothing is added.
		if (animationProperty.getValue().animationId == null) {
			return;
		}
		// Properties are applied before the disabled check, so a property can set the disabled
		// field.
		super.apply(group);
		if (disabledProperty.getValue()) {
			return;
		}
		FrameAnimation anim = GeneratedAssetData.active.getAnimation(animationProperty.getValue().animationId);
		// a single-frame animation never uses the forward variants
		if (anim.frames.length == 1) {
			forward = false;
		}
		// Runs after the single-frame check, so reversed wins and a reversed single-frame
		// animation still takes the forward branch. These writes change the field, so a later save
		// records the adjusted forward flag.
		if (reversed) {
			forward = true;
		}
		Renderable renderable = null;
		// Example: forward and rotating with reversed false gives a BasicGen, and with reversed
		// true gives a DelayedGen. Because reversed forces forward, the non-forward branch never
		// sees reversed set.
		if (forward) {
			if (rotating) {
				BasicGen gen;
				if (reversed) {
					gen = new DelayedGen(anim, transform, colorTrack, rotation);
					renderable = gen;
				} else {
					gen = new BasicGen(anim, transform, colorTrack, rotation);
					renderable = gen;
				}
				if (enabled) {
					gen.setAlphaScale(enabled, parallaxProperty.getValue());
				}
				gen.setOffsetMode(rotation.disableBlend.getValue());
			} else {
				TimedAnimatedImage timed;
				if (reversed) {
					timed = new TimedGen(anim, transform, colorTrack);
				} else {
					timed = new TimedAnimatedImage(anim, transform, colorTrack);
				}
				if (enabled) {
					timed.setMoving(enabled, parallaxProperty.getValue());
				}
				// Timed images are added here directly and skip the shared add at the end.
				group.add(timed);
				return;
			}
		} else {
			if (rotating) {
				BaseGen gen = new BaseGen(anim, transform, colorTrack, rotation);
				renderable = gen;
				if (enabled) {
					gen.setAlphaScale(enabled, parallaxProperty.getValue());
				}
				gen.setOffsetMode(rotation.disableBlend.getValue());
			} else {
				AnimatedImage img = new AnimatedImage(anim, transform, colorTrack);
				renderable = img;
				if (enabled) {
					img.setMoving(enabled, parallaxProperty.getValue());
				}
			}
		}

		group.add(renderable);

	}

	@Override
	public final void save(XmlNode md) {
		super.save(md);
		// Flags are written only when true; load reads a missing one as 0.
		md.setAttribute("aid", animationProperty.getValue().animationId);
		if (forward) {
			md.setAttribute("p", "1");
		}
		if (rotating) {
			md.setAttribute("r", "1");
		}
		if (reversed) {
			md.setAttribute("p1", "1");
		}
	}

	@Override
	public final void load(XmlNode node) {
		super.load(node);
		animationProperty.getValue().animationId = node.getAttribute("aid");
		if (node.getInt("p", 0) == 1) {
			forward = true;
		}
		if (node.getInt("p1", 0) == 1) {
			reversed = true;
		}
		if (node.getInt("r", 0) == 1) {
			rotating = true;
			rotating = true;
			if (rotation == null) {
				rotation = new AnimationSettings();
			}
			// Appended on each such load so that properties can target the rotation settings by
			// name.
			elements.add(rotation.repeatX);
			elements.add(rotation.repeatY);
			elements.add(rotation.offsetX);
			elements.add(rotation.offsetY);
			elements.add(rotation.disableBlend);
		}

	}

}
