/*
 * Keeps a set of widgets that are drawn, updated and hit-tested together, and turns a press and
 * release on the same widget into a click. touchDown records the first unblocked widget under the
 * point and starts its press animation. touchUp reverses every widget and, if the release still
 * lands on that widget, sets its remove-requested flag. The next update then runs click on it,
 * unless the static checkable reports invalid. isTouched stays true after a completed click until
 * releasePress clears it.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.input.InputListener;

public final class ActorGroup implements InputListener {

	/**
	 * Unordered array, so removal may move the last widget into the gap; draw and hit-test order
	 * follow array order.
	 */
	private final Array<Widget> widgets = new Array<Widget>(false, 5, Widget.class);

	public final void addActor(Widget v2) {
		// Identity check keeps a widget in the array once, but group is reassigned on every call,
		// so it points at the last group the widget was added to.
		if (!widgets.contains(v2, true))
			widgets.add(v2);
		v2.group = this;
	}

	/** Clears widget states */
	public final void resetAll() {
		// over a copy: a widget's click (update iterates the widgets) may close its screen, which resets them
		for (Widget v : widgets.toArray()) {
			v.unload();
			// Drops a click that was still pending, so it cannot fire on the next update.
			v.setRemoveRequested(false);
			v.startReverse();
		}
	}

	public final void drawAll(SpriteBatch b) {
		for (Widget v : widgets) {
			if (v.visible) {
				// A widget that is not loaded draws nothing this frame; its animation is loaded
				// instead and drawing starts on a later frame.
				if (v.isLoaded())
					v.drawWithOffset(0, 0, b);
				else
					v.loadAnimation();
			}
		}
	}

	public final Array<Widget> getActors() {
		return widgets;
	}

	public final void updateAll() {
		for (Widget v : widgets)
			v.loadAnimation();
	}

	public final void clear() {
		widgets.clear();
	}

	public final void removeActor(Widget v2) {
		if (widgets.contains(v2, true))
			widgets.removeValue(v2, true);
		// Cleared only when it still points here, so removing a widget from an older group keeps
		// its link to the newer one.
		if (v2.group == this)
			v2.group = null;
	}

	private Widget pressedWidget;
	/**
	 * Static, so it holds the pointer of the last press on any group.
	 */
	public static int pointer;
	/**
	 * Static and shared by all groups; when set and not valid, update cancels pending clicks
	 * instead of running them.
	 */
	private static Checkable checkable;
	private boolean pressed;

	@Override
	public final void touchDown(float touchX, float touchY, int button, int pointer) {
		pressedWidget = null;
		pressed = false;
		for (Widget v : widgets) {
			if (v.isClickBlocked())
				continue;
			// The first hit in array order takes the press and the search stops there.
			if (v.hitTest2(touchX, touchY)) {
				v.startFinish();
				pressedWidget = v;
				pressed = true;
				ActorGroup.pointer = pointer;
				break;
			}
		}
	}

	@Override
	public final void touchDragged(float x, float y, int pointer) {
		return;
	}

	@Override
	public final void touchUp(float x, float y, int button, int pointer) {
		boolean pressedIsReleased = false;
		for (Widget v : widgets) {
			v.startReverse();
			if (v.hitTest2(x, y) && v == pressedWidget)
				pressedIsReleased = true;
		}
		// Releasing outside the pressed widget, or with nothing pressed, cancels the press.
		if (pressedWidget == null || !pressedIsReleased) {
			pressedWidget = null;
			pressed = false;
		} else {
			// The click is only flagged here; update runs it, after the widget's own update.
			pressedWidget.setRemoveRequested(true);
			pressedWidget = null;
			pressed = true;
		}
	}

	public final boolean isTouched() {
		return pressed;
	}

	public final void releasePress() {
		pressed = false;
	}

	public final void update(float delta) {

		for (Widget v : widgets) {
			v.update(delta);
			if (v.isRemoveRequested()) {
				v.setRemoveRequested(false);
				if (checkable != null && !checkable.isValid()) {
					v.startReverse();
					continue;
				}
				v.click();
			}
		}
		// pressedWidget is non-null only between touchDown and touchUp, so the completion listener
		// fires on each update while a press is held.
		if (pressedWidget == null)
			return;
		if (pressedWidget.completionListener != null)
			pressedWidget.completionListener.onComplete();
	}

	@Override
	public final void mouseMoved(int screenX, int screenY) {
	}

	@Override
	public final void scrolled(int amount) {
	}

	public final boolean containsActor(Widget v2) {
		return widgets.contains(v2, true);
	}

}
