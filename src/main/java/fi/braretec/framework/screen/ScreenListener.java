/*
 * Notified once when the screen it was added to exits.
 */
package fi.braretec.framework.screen;

public interface ScreenListener {
	public void detach(BaseScreen popup);

}
