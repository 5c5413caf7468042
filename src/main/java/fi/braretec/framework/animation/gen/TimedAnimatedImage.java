/*
 * AnimatedImage whose animation time grows by each update delta and returns to zero on reset; e.g.
 * three updates of 0.016 give 0.048.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.FrameAnimation;

public class TimedAnimatedImage extends AnimatedImage implements
		Resettable
{
	public TimedAnimatedImage(FrameAnimation animation, Transform transform, TintSource tint)
	{
		super(animation, transform, tint);
	}

	@Override
	public void reset()
	{
		this.time = 0;
	}
	
	@Override
	public void update(float delta)
	{
		this.time += delta;
	}

}
