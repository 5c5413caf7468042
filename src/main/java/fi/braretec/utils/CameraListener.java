package fi.braretec.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * Interface to use with {@link TouchController}.
 */
public interface CameraListener {
	
	/**
	 * Invoked when the right mouse button is released.
	 */
	public void endDrag();
	
	/**
	 * Invoked when a two-pointer gesture begins or ends,
	 * unless the event is handled externally.
	 * 
	 * @param finger1 The position of the first finger.
	 * @param finger2 The position of the second finger.
	 * @param didTouchDown True when the gesture begins, false when it ends.
	 */
	public void onGestureChange(Vector2 finger1, Vector2 finger2, boolean didTouchDown);
	
	/**
	 * Invoked for every dragged event while the {@link TouchController}
	 * is in a two-pointer gesture.
	 * 
	 * @param finger1 The position of the first finger.
	 * @param finger2 The position of the second finger.
	 */
	public void onPinch(Vector2 finger1, Vector2 finger2);
	
	/**
	 * Invoked when the camera should pan, for dragging, edge scrolling and arrow keys.
	 * 
	 * @param deltaX The change in X direction, measured in screen coordinates.
	 * @param deltaY The change in Y direction, measured in screen coordinates.
	 */
	public void onPan(float deltaX, float deltaY);
	
	/**
	 * Invoked by the mouse wheel scroll event produced internally by libGDX.
	 * 
	 * @param amount The scroll amount.
	 */
	public void scrolled(int amount);
	
}
