package fi.braretec.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import fi.braretec.framework.graphics.Renderer;

/**
 * A {@link CameraListener} implementation that pans and zooms a {@link Renderer}.
 * The distance between the maximum and minimum zoom levels is divided
 * in a non-linear fashion so that lower values are more common.
 */
public final class CameraControllerImpl implements CameraListener {
	
	protected float zoomLevels[], zoom, minZoom, maxZoom;
	protected ZoomTarget zoomCallback;
	protected boolean roundToInt, snapOdd, snapEven;
	protected final Renderer camera;
	private float lastPinchDist;
	private boolean pinching;
	
	/**
	 * Creates a new <code>CameraControllerImpl</code> for the given
	 * <code>Renderer</code>.
	 * 
	 * @param camera The <code>Renderer</code> this controller
	 * will work with.
	 */
	public CameraControllerImpl(Renderer camera) {
		this.camera = camera;
		minZoom = 0.4f;
		maxZoom = 4f;
		computeZoomLevels(0.15f);
	}
	
	/**
	 * Calculates the non-linear zoom levels used when scrolling.
	 * 
	 * @param desiredMin The smallest difference between zoom levels, measured
	 * as a fraction between the min and max allowed zoom levels. Lower values
	 * will result in more zoom levels.
	 */
	public final void computeZoomLevels(float desiredMin) {
		boolean gotIt = false;
		float differenceBuf = 0;
		int tries = 1000;
		this.zoom = desiredMin;
		
		// The level count falls linearly with desiredMin; for example, 0.15 gives (int)(50 - 6.9)
		// = 43 levels. Values above about 1.07 give zero or fewer levels.
		int levels = (int)(50f - 46f *desiredMin);
		
		//Calculate the rate of change by iterating until the target value of 1f is found.
		differenceBuf = levels /(10f *levels *levels);
		// The step is scaled by 1% each round until the summed steps fall within 1 +/- 0.01; the
		// loop stops after 1000 tries even if no match is found.
		while(!gotIt && tries-- > 0) {
			float sum = 0;
			float prev = 0;
			for(int i = 0; i < levels -1; i++) {
				prev += differenceBuf;
				sum += prev;
			}
			
			if(sum > 1.01) {
				differenceBuf = differenceBuf *0.99f;
			} else if(sum < 0.99) {
				differenceBuf = differenceBuf *1.01f;
			} else {
				gotIt = true;
			}
		}
		
		float difference = maxZoom -minZoom;
		this.zoomLevels = new float[levels];
		float buffer = 0;
		float zoomAccum = minZoom;
		for(int i = 0; i < levels; i++) {
			// Each step grows by the same amount, so the levels are bunched near minZoom and
			// spread out toward maxZoom.
			zoomAccum += buffer *difference;
			zoomLevels[i] = zoomAccum;
			buffer += differenceBuf;
		}
	}
	
	/**
	 * Returns the value last passed to {@link #computeZoomLevels(float)}.
	 * 
	 * @return The fraction the zoom levels were computed with.
	 */
	public final float getZoom() {
		return this.zoom;
	}
	
	/**
	 * Sets the current {@link ZoomTarget}. When set, its <code>getZoom()</code> result
	 * is used as a basis for calculating the new zoom level when scrolling, and it
	 * performs the zoom instead of the camera.
	 * 
	 * @param callback The <code>ZoomTarget</code> to use.
	 * @see #scrolled(int)
	 */
	public final void setZoomCallback(ZoomTarget callback) {
		this.zoomCallback = callback;
	}
	
	@Override
	public final void onPan(float deltaX, float deltaY) {
		float zoom = camera.getZoom();
		float x = camera.getCameraX() +deltaX *zoom;
		float y = camera.getCameraY() +deltaY *zoom;
		camera.setCameraPosition(x, y, zoom);
	}
	
	@Override
	public final void scrolled(int factor) {
		float zoom = this.camera.getZoom();
		float nextZoom;
		if(zoomCallback != null) zoom = zoomCallback.getZoom();
		int i = 0;
		// This finds the first level at or above the current zoom, and the scroll amount moves
		// that many levels from there.
		for(; i < zoomLevels.length && zoom > zoomLevels[i]; i++);
		if(i+factor >= 0 && i+factor < zoomLevels.length) {
			nextZoom = zoomLevels[i+factor];
		} else {
			// A step past either end keeps the current zoom rather than clamping to the last
			// level.
			nextZoom = zoom;
		}

		if(nextZoom < minZoom) nextZoom = minZoom;
		else if(nextZoom > maxZoom) nextZoom = maxZoom;
		
		// This check always passes after the clamp above.
		if(nextZoom <= this.maxZoom && nextZoom >= this.minZoom) {
			if(zoomCallback != null) {
				zoomCallback.onZoom(nextZoom, factor);
			} else {
				float x = this.camera.getCameraX();
				float y = this.camera.getCameraY();
				camera.setCameraPosition(x, y, nextZoom);
			}
		}
	}

	@Override
	public final void onGestureChange(Vector2 finger1, Vector2 finger2, boolean hasGesture) {
		this.pinching = hasGesture;
		// The starting finger distance; a zero distance makes the next onPinch divide by zero.
		if(pinching) lastPinchDist = finger1.dst(finger2);
	}
	
	@Override
	public final void onPinch(Vector2 finger1, Vector2 finger2) {
		float dist = finger1.dst(finger2);
		// This is the relative change in distance; for example, a spread from 100 to 110 gives
		// 0.1, and zoom 2 becomes 2 - 0.1 * 2 * 2 = 1.6.
		float diff = (dist - lastPinchDist) / lastPinchDist;
		float zoom = camera.getZoom();
		float newZoom = zoom -diff *zoom *2f;
		lastPinchDist = dist;
		// Pinches that would leave the open range between the zoom limits are dropped rather than
		// clamped, while lastPinchDist still moves on.
		if(newZoom < maxZoom && newZoom > minZoom) {
			float x = camera.getCameraX();
			float y = camera.getCameraY();
			camera.setCameraPosition(x, y, newZoom);
		}
	}

	@Override
	public final void endDrag() {
		float x = camera.getCameraX();
		float y = camera.getCameraY();
		
		if(roundToInt) {
			x = MathUtils.round(x);
			y = MathUtils.round(y);
		}
		// These tests only match whole values, so without roundToInt they rarely match; negative
		// odd values give -1 and are not matched.
		if(snapOdd) {
			if(x %2 == 1) x += 1;
			if(y %2 == 1) y += 1;
		}
		if(snapEven) {
			if(x %2 == 0) x += 1;
			if(y %2 == 0) y += 1;
		}
		
		camera.setCameraPosition(x, y, camera.getZoom());
	}
	
}
