/*
 * Receives pointer events already converted to game coordinates by BaseInputProcessor, and scroll
 * as a notch sign of -1, 0 or 1.
 */
package fi.braretec.framework.input;

public interface InputListener
{
	public void mouseMoved(int screenX, int screenY);
	public void touchDown(float screenX, float screenY, int pointer, int button);
	public void touchDragged(float screenX, float screenY, int pointer);
	public void touchUp(float screenX, float screenY, int pointer, int button);
	public void scrolled(int i);
}
