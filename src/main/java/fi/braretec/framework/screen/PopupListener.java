/*
 * Notified with the screen that has just pushed a queued popup.
 */
package fi.braretec.framework.screen;

public interface PopupListener {
	public void popupQueued(BaseScreen popup);

}
