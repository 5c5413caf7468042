package fi.braretec.utils;

/**
 * Work handed over to be run later, once its delay has passed.
 */
public interface DelayedTask {
	/**
	 * Takes no arguments, so the task must capture whatever it needs beforehand.
	 */
	public void execute();
}
