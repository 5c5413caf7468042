package fi.braretec.framework.screen;

/**
 * Represents something (an input field for example), whose contents are having
 * a check performed on it
 * 
 */
public interface Checkable {
	/**
	 * Returns wheter the item checked has passed its check or not
	 */
	public boolean isValid();
}
