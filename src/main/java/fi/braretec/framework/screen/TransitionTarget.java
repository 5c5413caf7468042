package fi.braretec.framework.screen;

public interface TransitionTarget {
	/**
	 * Starts this screen's transition with the given style and duration.
	 */
	public void startTransition(String name, int duration);

	public boolean getResult();

	public int getResultId();

	public boolean isActive();
}
