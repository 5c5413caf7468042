package fi.braretec.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.input.InputListener;

/**
 * Reusable touch controller implementation based on libGDX input. To use,
 * implement {@link CameraListener} to get camera events.
 */
public final class TouchController implements InputListener {
	
	private final CameraListener handler;
	/**
	 * The two pointer positions reported for gestures; these objects are passed to the listener
	 * and then updated in place.
	 */
	private Vector2 primaryPos, secondaryPos;
	private boolean enabled, externallyHandled, gesturing, edgeScroll, leftDown, rightDown,
		upKey, downKey, leftKey, rightKey, pointer0Down, pointer1Down, pointer2Down, multiTouchOnly, needsReset,
		zoomEnabled = true;
	private float startX, startY, edgeDx, edgeDy, panSpeed, zoomSpeed;
	private int pressedButton, primaryPointer;
	
	/**
	 * Creates a new <code>TouchController</code> for any {@link Renderer}.
	 * 
	 * @param camera The <code>Renderer</code> to control.
	 */
	public TouchController(Renderer camera) {
		this(new CameraControllerImpl(camera));
	}
	
	/**
	 * Creates a new <code>TouchController</code> with the given
	 * implementation of <code>CameraListener</code>.
	 * 
	 * @param listener The implementation to use.
	 */
	public TouchController(CameraListener listener) {
		this.handler = listener;
		this.primaryPos = new Vector2();
		this.secondaryPos = new Vector2();
		this.enabled = true;
	}
	
	/**
	 * Returns the {@link CameraListener} of this <code>TouchController</code>.
	 * 
	 * @return A <code>CameraListener</code>.
	 */
	public final CameraListener getHandler() {
		return this.handler;
	}
	
	@Override
	public final void mouseMoved(int screenX, int screenY) {
		if(edgeScroll) {
			edgeDx = 0f;
			edgeDy = 0f;
			// The edge band is 2% of the screen size; the further the cursor goes into the band,
			// the larger the pan. For example, at 1000 px wide the band is 20 px, and x = 5 gives
			// edgeDx = -15.
			int dif = (int) (Gdx.graphics.getWidth() * 0.02f);
			if (screenX < dif) {
				edgeDx = -(dif - screenX);
			} else if (Gdx.graphics.getWidth() - screenX < dif) {
				edgeDx = -(Gdx.graphics.getWidth() - screenX - dif);
			}
			dif = (int) (Gdx.graphics.getHeight() * 0.02f);
			if (screenY < dif) {
				edgeDy = -(dif - screenY);
			} else if (Gdx.graphics.getHeight() - screenY < dif) {
				edgeDy = -(Gdx.graphics.getHeight() - screenY - dif);
			}
		}
	}
	
	/**
	 * Applies edge scrolling and arrow key panning for a frame.
	 * 
	 * @param dt The length of the frame.
	 */
	public final void updateFrame(final float dt) {
		// Edge scrolling uses panSpeed, while arrow keys use zoomSpeed, with the keys at a fixed
		// base of 150 per second.
		float speed = panSpeed *dt *5f;
		if(edgeScroll) {
			handler.onPan(edgeDx *speed, edgeDy *speed);
		}
		float keySpeed = 150f *dt * zoomSpeed;
		if(leftKey) {
			handler.onPan(-keySpeed, 0);
		}
		if(rightKey) {
			handler.onPan(keySpeed, 0);
		}
		if(upKey) {
			handler.onPan(0, keySpeed);
		}
		if(downKey) {
			handler.onPan(0, -keySpeed);
		}
	}
	
	@Override
	public final void scrolled(int amount) {
		if(zoomEnabled) handler.scrolled(amount);
	}

	/**
	 * Sets whether scrolling zooms through the {@link CameraListener}; on by default.
	 */
	public final void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	/**
	 * Sets whether two-pointer gestures reach the {@link CameraListener}; when off,
	 * <code>onGestureChange</code> and <code>onPinch</code> are not invoked.
	 */
	public final void setPinchEnabled(boolean enabled) {
		externallyHandled = !enabled;
	}
	
	@Override
	public final void touchDown(float screenX, float screenY, int pointer, int button) {
		if(button == 0) {
			leftDown = true;
		} else if(button == 1) {
			rightDown = true;
		}
		
		if(pointer == 0) {
			pointer0Down = true;
		} else if(pointer == 1) {
			pointer1Down = true;
		} else if(pointer == 2) {
			pointer2Down = true;
		}
		
		if(pointer == 0) {
			primaryPos.set(screenX, screenY);
			// primaryPointer is 0 when no gesture pointer is tracked, so a gesture resumes here
			// only if an earlier non-zero pointer is still touching.
			if(!externallyHandled && !gesturing && primaryPointer != 0 && Gdx.input.isTouched(primaryPointer)) {
				beginGesture(primaryPointer);
			}
		} else if(!gesturing) {
			//Secondary pointer - find an existing primary pointer
			for(int i = 0; i < 5; i++) {
				if(i != pointer && Gdx.input.isTouched(i)) {
					secondaryPos.set(screenX, screenY);
					beginGesture(pointer);
					break;
				}
			}
		}
		
		// The drag origin is recorded only outside a gesture, so a two-finger pinch does not also
		// pan from the second finger.
		if(!gesturing) {
			startX = screenX;
			startY = screenY;
			pressedButton = pointer;
		}
	}
	
	private void beginGesture(int pointer) {
		this.gesturing = true;
		this.primaryPointer = pointer;
		if(!externallyHandled) handler.onGestureChange(primaryPos, secondaryPos, true);
	}
	
	@Override
	public final void touchDragged(float screenX, float screenY, int pointer) {
		// The gesture pointer supplies secondaryPos, and pointer 0 always supplies primaryPos.
		if(pointer == primaryPointer) {
			secondaryPos.set(screenX, screenY);
		}
		if(pointer == 0) {
			this.primaryPos.set(screenX, screenY);
		}
		if(gesturing && !externallyHandled) {
			handler.onPinch(primaryPos, secondaryPos);
		}
		// Drags from pointers other than the one that started the press are ignored, unless the
		// right button is held.
		if(!rightDown && pressedButton != pointer) {
			return;
		}
		// After a gesture ends, the first drag resets the origin so the camera does not jump by
		// the distance moved during the pinch.
		if(needsReset) {
			startX = screenX;
			startY = screenY;
			needsReset = false;
		}
		if(!enabled) return;
		if(multiTouchOnly) {
			int fingerCount = 0;
			if(pointer0Down) fingerCount++;
			if(pointer1Down) fingerCount++;
			if(pointer2Down) fingerCount++;
			// Left and right mouse buttons held together count as two fingers, so a mouse can
			// satisfy multi-touch-only panning.
			if(leftDown && rightDown) fingerCount += 2;
			if(fingerCount < 2) return;
		}
		
		// The delta is start minus current, so the camera moves opposite to the drag, which makes
		// the content follow the pointer.
		float dx = startX -screenX;
		float dy = startY -screenY;
		startX = screenX;
		startY = screenY;
		handler.onPan(dx, dy);
	}
	
	@Override
	public final void touchUp(float screenX, float screenY, int pointer, int button) {
		if(button == 1) {
			handler.endDrag();
			rightDown = false;
		}
		if(button == 0) {
			leftDown = false;
		}
		if(pointer == 0) {
			pointer0Down = false;
		} else if(pointer == 1) {
			pointer1Down = false;
		} else if(pointer == 2) {
			pointer2Down = false;
		}
		
		// Lifting either gesture pointer, or pointer 0, ends the gesture and notifies the
		// listener, even if no gesture was active.
		if(pointer == primaryPointer || pointer == 0) {
			if(pointer == primaryPointer) {
				primaryPointer = 0;
			}
			if(gesturing) {
				needsReset = true;
			}
			if(!externallyHandled) {
				handler.onGestureChange(primaryPos, secondaryPos, false);
			}
			this.gesturing = false;
		}
	}
	
	/**
	 * Returns whether the right mouse button is currently pressed.
	 * 
	 * @return Whether the right mouse button is down.
	 */
	public final boolean isRightDown() {
		return this.rightDown;
	}
	
	/**
	 * Marks the state of this <code>TouchController</code> as
	 * handled by other classes; the argument is ignored.
	 * Afterwards <code>CameraListener.onGestureChange(Vector2, Vector2, boolean)</code>
	 * and <code>CameraListener.onPinch(Vector2, Vector2)</code> won't be invoked.
	 */
	public final void setExternallyHandled(boolean handled) {
		// This only ever sets the flag to true; it cannot be cleared.
		externallyHandled = true;
	}
	
	/**
	 * Resets the state of the <code>TouchController</code>
	 */
	public final void reset() {
		this.rightDown = false;
		// With -1 no pointer matches, so dragging pans only while the right button is held, until
		// the next touchDown.
		this.pressedButton = -1;
	}
	
	/**
	 * Enables or disables panning using the input events received by this <code>TouchController</code>.
	 * 
	 * @param enabled If set to false, the <code>CameraListener</code> in effect won't be
	 * notified of any panning by dragging.
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Returns whether this <code>TouchController</code> is enabled.
	 * 
	 * @return Whether <code>CameraListener.onPan(float, float)</code> is being invoked on drags.
	 */
	public final boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Sets the speed at which edge scrolling pans the camera.
	 * 
	 * @param speed The edge scroll speed.
	 */
	public final void setPanSpeed(float speed) {
		this.panSpeed = speed;
	}
	
	/**
	 * Returns the edge scroll speed that is currently in effect.
	 * 
	 * @return The configured pan speed.
	 */
	public final float getPanSpeed() {
		return this.panSpeed;
	}
	
	/**
	 * Sets the speed at which the arrow keys pan the camera.
	 * 
	 * @param speed The arrow key pan speed.
	 */
	public final void setZoomSpeed(float speed) {
		this.zoomSpeed = speed;
	}
	
	/**
	 * Returns the arrow key pan speed that is currently in effect.
	 * 
	 * @return The configured arrow key pan speed.
	 */
	public final float getZoomSpeed() {
		return this.zoomSpeed;
	}
	
	/**
	 * Sets whether mouse position near the screen edges should cause the
	 * camera to pan.
	 * 
	 * @param edgeScroll Whether edge scroll is enabled.
	 */
	public final void setEdgeScroll(boolean edgeScroll) {
		this.edgeScroll = edgeScroll;
	}
	
	/**
	 * Returns whether edge scroll is enabled.
	 * 
	 * @return Whether the camera is panned when the mouse cursor
	 * is positioned near the edges of the screen.
	 */
	public final boolean isEdgeScroll() {
		return this.edgeScroll;
	}
	
	/**
	 * While set to true, {@link #updateFrame(float)} pans the camera left every frame.
	 * 
	 * @param enable Whether the left arrow key is registered.
	 */
	public final void setLeftKey(boolean enable) {
		this.leftKey = enable;
	}
	
	/**
	 * While set to true, {@link #updateFrame(float)} pans the camera right every frame.
	 * 
	 * @param enable Whether the right arrow key is registered.
	 */
	public final void setRightKey(boolean enable) {
		this.rightKey = enable;
	}
	
	/**
	 * While set to true, {@link #updateFrame(float)} pans the camera up every frame.
	 * 
	 * @param enable Whether the up arrow key is registered.
	 */
	public final void setUpKey(boolean enable) {
		this.upKey = enable;
	}
	
	/**
	 * While set to true, {@link #updateFrame(float)} pans the camera down every frame.
	 * 
	 * @param enable Whether the down arrow key is registered.
	 */
	public final void setDownKey(boolean enable) {
		this.downKey = enable;
	}
}
