package fi.braretec.framework.input;

/**
 * Follows the pointer position, in game coordinates, to update what it shows under the cursor.
 */
public interface MouseMoveListener extends InputHandler {
	public void updateCursor(int x, int y);
}
