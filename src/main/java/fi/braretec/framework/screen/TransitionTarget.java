/*
 * Pushed screen: opened with style and duration, polled for open state and result.
 */
package fi.braretec.framework.screen;

public interface TransitionTarget {
	public void open(String name, int duration);

	public boolean isConfirmed();

	public int getResult();

	public boolean isOpen();
}
