/*
 * Wraps a named Bone keyframe model and turns it into a FrameAnimation by building one PartGroup
 * for each frame index of the Bone's timeline. Frame duration defaults to 0.2 and can be changed
 * with setFrameTime before building. buildAnimation moves the Bone through every frame and then
 * reselects the keyframe at the frame it started on. It then prepares the result for drawing. copy
 * produces an independent BoneAnimation from keyframe 0 of this Bone.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.math.Interpolation;

import fi.braretec.framework.screen.Widget;

public final class BoneAnimation
{
	private final String name;
	private final Bone data;
	public BoneAnimation(String name)
	{
		this.data = new Bone();
		this.frameTime = 0.2F;
		this.name = name;
	}

	public BoneAnimation(Bone data, String name)
	{
		this.data = data;
		this.frameTime = 0.2F;
		this.name = name;
	}

	private FrameAnimation cachedAnimation;
	private float frameTime;
	public final void setFrameTime(float frameTime)
	{
		this.frameTime = frameTime;
		this.cachedAnimation = null;
	}

	public final void reset()
	{
		this.data.applyCurrentKeyframe();
	}

	public final void setFrame(int frame)
	{
		this.data.seekTo(frame);
	}

	public final FrameAnimation buildAnimation()
	{
		// The current keyframe's frame number is saved so the Bone can be put back after the loop
		// below steps through all frames.
		int curFrame = this.data.getCurrentKeyframe().frame;
		int endTime = this.data.getEndTime();
		PartGroup[] frames = new PartGroup[endTime];
		// Frames 1 through endTime go into slots 0 through endTime-1. For example, an endTime of 5
		// yields five groups built from frames 1 to 5.
		for (int i = 0; i < endTime; i++)
		{
			frames[i] = this.data.buildVertexBatch(i + 1);
		}
		this.data.selectKeyframe(curFrame);
		FrameAnimation result = new FrameAnimation(frames, this.name, this.frameTime);
		// prepare calls update on every frame group, so the returned animation is ready to draw.
		result.prepare();

		return result;
	}

	public final Bone getData()
	{
		return this.data;
	}

	public final String getName()
	{
		return this.name;
	}

	public final Widget getBone(String partName)
	{
		return this.data.getModel(partName);
	}

	@Override
	public final String toString()
	{
		return "bone anim:" + this.name + " data:\n" + this.data.toString();
	}

	public final BoneAnimation copy()
	{
		// The copy gets its Bone from keyframe 0 of this one, with the flag set true. It keeps the
		// same name and frame time.
		Bone data = this.data.copyAtKeyframe(0, true);
		BoneAnimation result = new BoneAnimation(data, this.name);
		result.setFrameTime(this.frameTime);
		return result;
	}

	/**
	 * Gives each libGDX Interpolation curve an enum name, so a mode can be chosen as a constant
	 * and its curve fetched with getInterpolation.
	 */
	public enum InterpolateMode
	{
		Linear(Interpolation.linear),
		Pow2(Interpolation.pow2),
		Pow2In(Interpolation.pow2In),
		Pow2Out(Interpolation.pow2Out),
		Pow3(Interpolation.pow3),
		Pow4(Interpolation.pow4),
		Exp5(Interpolation.exp5),
		Exp10(Interpolation.exp10),
		Circle(Interpolation.circle),
		Bounce(Interpolation.bounce),
		BounceIn(Interpolation.bounceIn),
		BounceOut(Interpolation.bounceOut),
		Elastic(Interpolation.elastic),
		ElasticIn(Interpolation.elasticIn),
		ElasticOut(Interpolation.elasticOut),
		Swing(Interpolation.swing),
		SwingIn(Interpolation.swingIn),
		SwingOut(Interpolation.swingOut);

		private final Interpolation inter;

		private InterpolateMode(Interpolation inter)
		{
			this.inter = inter;
		}

		public final Interpolation getInterpolation()
		{
			return this.inter;
		}
	}
}
