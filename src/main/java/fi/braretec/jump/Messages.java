package fi.braretec.jump;

/**
 * The messages (notes) the game shows the player; the current one is the last shown.
 */
public final class Messages {
	/**
	 * Starts empty, so getCurrent returns "" rather than null before the first note.
	 */
	String current = "";

	public String getCurrent() {
		return current;
	}
}
