package fi.braretec.utils;

/**
 * Implement to allow external targets to receive camera zoom events.
 * While a <code>ZoomTarget</code> is set, the controller doesn't zoom the camera itself.
 * <p>
 * To use, set an instance as the zoom callback of a {@link CameraControllerImpl}.
 */
public interface ZoomTarget {
	
	/**
	 * The {@link CameraControllerImpl} that owns this <code>ZoomTarget</code> invokes this method when it's the responsibility of the <code>ZoomTarget</code> to execute a zoom operation.
	 * 
	 * @param zoom The new zoom level.
	 * @param steps The scroll amount that caused the zoom.
	 * @see CameraControllerImpl#setZoomCallback(ZoomTarget)
	 */
	public void onZoom(float zoom, int steps);
	
	/**
	 * The {@link CameraControllerImpl} that owns this <code>ZoomTarget</code> invokes this method every time it needs to know the current zoom level.
	 * 
	 * @return The current zoom level.
	 */
	public float getZoom();
	
}
