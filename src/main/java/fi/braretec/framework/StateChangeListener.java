/*
 * Receives change requests from GameState2.updateGame; Game implements it.
 */
package fi.braretec.framework;

public interface StateChangeListener {
	public void onStateTick();
}
