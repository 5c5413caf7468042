/*
 * Contract for a playback clock: advance by delta, rewind, report time and completion.
 */
package fi.braretec.framework.animation;

public interface AnimationState
{
	public abstract void update(float delta);
	public abstract void reset();
	public abstract float getTime();
	public abstract boolean isFinished();
}
