/*
 * Receives a closed screen's confirmed flag and result id.
 */
package fi.braretec.framework.screen;

public interface TransitionCallback {
	public void onResult(boolean result, int id);
}
