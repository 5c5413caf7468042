/*
 * Callback a player invokes when its playback reaches the finished state.
 */
package fi.braretec.framework.animation;

public interface AnimationListener
{
	public abstract void onFinished();
}
