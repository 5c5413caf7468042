package fi.braretec.framework.screen;

/**
 * Represents something that gets completed after a single triggering, for
 * example a {@link Pointer} that needs to be contacted after it has
 * finished
 * 
 */
public interface ActionCompletion {
	/***
	 * Returns whether the action has been completed or not
	 */
	public boolean isActionDone();
}
