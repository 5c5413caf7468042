/*
 * Effect started once, then updated and drawn until finished.
 */
package fi.braretec.framework.screen;

public interface TransitionEffect extends Drawable, Updatable {
	public boolean isFinished();

	public void start();
}
