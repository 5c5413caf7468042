/*
 * Clock over one FrameAnimation that moves its time by each delta and stops just inside the
 * animation's bounds. It counts as finished when the current time selects the last frame.
 */
package fi.braretec.framework.animation;

public final class PlaybackState implements AnimationState
{
	private FrameAnimation animation;
	private float time;
	private boolean playing;
	private final float duration;
	private boolean reverse;



	public PlaybackState(FrameAnimation animation)
	{
		this.animation = animation;
		// The duration is fixed here, so later changes to frames or frameDuration do not affect
		// this clock.
		this.duration = animation.frameDuration * animation.frames.length;
		this.playing = true;
	}

	@Override
	public final void update(float delta)
	{
		if (this.playing)
		{
			if (this.reverse)
			{
				this.time -= delta;
				if (this.time < 0)
				{
					this.time = 0 + 0.00001f;
					this.playing = false;
				}
			}
			else
			{
				this.time += delta;
				if (this.time > this.duration)
				{
					// Stopping 0.00001 short keeps the time inside the last frame. With 4 frames
					// of 0.1, a time of exactly 0.4 would give index 4 % 4 = 0 in getFrame.
					this.time = this.duration - 0.00001f;
					this.playing = false;
				}
			}
		}
	}

	@Override
	public final void reset()
	{
		this.time = 0;
		this.playing = true;
	}

	@Override
	public final float getTime()
	{
		return this.time;
	}

	@Override
	public final boolean isFinished()
	{
		// The frames are compared by identity, so this turns true as soon as the time enters the
		// last frame, before the clock has stopped.
		PartGroup lastFrame = animation.frames[animation.frames.length - 1];
		PartGroup currentFrame = animation.getFrame(this.time);
		return currentFrame == lastFrame;
	}
}
