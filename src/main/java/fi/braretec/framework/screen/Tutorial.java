/*
 * A dialog that plays a series of tutorial actions (texts, drag hints, pointers, delays) held in a
 * DiscussionEvent, while clicks on the widgets of its registered ActorGroups can be blocked. fade
 * rises toward 0.7 while actions remain and autoFade is on, and falls otherwise. isOpen stays true
 * until the actions are gone and fade is below 0.01, which lets BaseScreen close it. Touches
 * reaching it are also passed to its subScreens' hooks and to inputListeners2. exit clears the
 * actions and unblocks every widget it has ever touched.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.input.InputListener;

import java.util.Iterator;

public final class Tutorial extends Dialog {
	private float fade;
	/**
	 * A TutorialListener is added first, in the constructor, so it precedes every action added
	 * later.
	 */
	private DiscussionEvent actors = new DiscussionEvent();
	private Array<ActorGroup> groups;
	Array<BaseScreen> subScreens;
	Array<InputListener> inputListeners2;

	boolean autoFade = true;

	public Tutorial() {
		super(null, null, null);

		actors.add(new TutorialListener(this));
		groups = new Array<ActorGroup>();
		subScreens = new Array<BaseScreen>();
		inputListeners2 = new Array<InputListener>();
	}

	public final void addGroupOf(BaseScreen view) {
		// Uses getStage, so a screen whose input goes to a different group is not covered.
		ActorGroup gr = view.getStage();
		if (!groups.contains(gr, true))
			groups.add(gr);
	}

	/**
	 * The group the widget stands in (the one it was last added to) joins the groups; a widget in
	 * no group adds none.
	 */
	public final void addGroupOf(Widget view) {
		// The overload is chosen by the argument's static type, so a Widget registers only the
		// group it last joined.
		ActorGroup gr = view.group;
		if (gr != null && !groups.contains(gr, true))
			groups.add(gr);
	}

	public final void showAll() {
		// Passes false, so every widget in the registered groups gets click-blocked.
		setGroupsVisible(false);
	}

	private Array<Widget> overlays = new Array<Widget>();

	/**
	 * Every widget touched here is recorded in overlays, so exit can unblock it again even if a
	 * group changes later.
	 */
	private void setGroupsVisible(boolean b) {
		// Each widget is recorded in overlays the first time it is seen, whatever the value of b.
		for (Iterator<ActorGroup> iterator = groups.iterator(); iterator.hasNext();) {
			ActorGroup gr = iterator.next();
			for (Widget v : gr.getActors()) {
				if (!overlays.contains(v, true)) {
					overlays.add(v);
				}
				// b true unblocks, false blocks.
				v.setClickBlocked(!b);
			}
		}
	}

	public final TutorialText addText(String s, NinePatchFrame background, BitmapFont font, int maxChars, int ax,
			int ay, Widget over, int offX, int offY) {
		// The maxChars and ay arguments are passed on as given.
		TutorialText t = new TutorialText(this, s, background, font, maxChars, ax, ay, over, offX, offY);
		// Returned so the caller can adjust the text after it is queued.
		actors.add(t);
		return t;
	}

	public final DragAction addDrag(Finishable from, Completable to, Pointer pointer, ScreenElement particle,
			InputListener triggeredBy) {
		DragAction drag = new DragAction(from, to, pointer);
		// The particle is linked both ways: it listens to the drag and is attached to it.
		if (particle != null)
			drag.addListener(particle);
		// The drag also reports to an InputTrigger built on this tutorial and triggeredBy.
		drag.addListener(new InputTrigger(this, triggeredBy));
		if (particle != null)
			particle.setAttachedTo(drag);
		actors.add(drag);
		return drag;

	}

	public final PointerView addPointer(Element e, Pointer pointer, ScreenElement particle, InputListener trigger) {
		// Same as the three-argument form, plus an InputTrigger listener.
		PointerView v = addPointer(e, pointer, particle);
		v.addListener(new InputTrigger(this, trigger));
		return v;
	}

	public final PointerView addPointer(Element e, Pointer pointer, ScreenElement particle) {
		PointerView pointerView = new PointerView(e, pointer, particle);
		if (particle != null)
			particle.setAttachedTo(pointerView);

		// Pointing at a TutorialButton also registers the group of its view, so showAll blocks and
		// exit unblocks that view's widgets.
		if (e instanceof TutorialButton) {
			TutorialButton v = (TutorialButton) e;
			addGroupOf(v.view);
		}
		actors.add(pointerView);
		return pointerView;
	}

	public final void addEffect(float time, boolean consumeInput) {
		actors.add(new DelayAction(this, time, consumeInput));
	}

	@Override
	public final void render() {
		// fade can drop below zero in update, so clearing is skipped once it has fully faded.
		if (fade > 0)
			renderer.clear(fade);
		SpriteBatch b = renderer.begin();
		actors.draw(b);
		renderer.batch.end();
	}

	@Override
	public final void exit() {
		// Base exit runs first; then actions are cleared, current group widgets unblocked and
		// recorded, and every recorded widget unblocked.
		super.exit();
		actors.clear();
		setGroupsVisible(true);
		for (Widget v : overlays) {
			v.setClickBlocked(false);
		}
		overlays.clear();
	}

	@Override
	protected final void update(float deltaTime) {
		actors.update(deltaTime);
		// Fading out runs at 2 per second. Example: from 0.7 it takes about 0.35 s to fall below
		// 0.01, after which isOpen turns false.
		if (actors.isEmpty() || !autoFade) {
			fade -= deltaTime * 2;
		} else if (fade < .7f && autoFade)
			fade += deltaTime * 2;
		return;
	}

	@Override
	public final boolean isOpen() {
		// Both conditions must end before BaseScreen closes the tutorial.
		return !actors.isEmpty() || !(fade < .01f);
	}

	@Override
	protected final void onTouchDown(float worldX, float worldY, int pointer, int button) {
		super.onTouchDown(worldX, worldY, pointer, button);

		for (BaseScreen s : subScreens) {
			// Calls the sub screens' protected hooks directly, bypassing their stages, listeners
			// and transition forwarding.
			s.onTouchDown(worldX, worldY, pointer, button);
		}
		for (InputListener l : inputListeners2) {
			l.touchDown(worldX, worldY, pointer, button);
		}
	}

	@Override
	protected final void onTouchDragged(float worldX, float worldY, int pointer) {
		super.onTouchDragged(worldX, worldY, pointer);
		for (BaseScreen s : subScreens) {
			s.onTouchDragged(worldX, worldY, pointer);
		}
		for (InputListener l : inputListeners2) {
			l.touchDragged(worldX, worldY, pointer);
		}
	}

	@Override
	protected final void onTouchUp(float worldX, float worldY, int pointer, int button) {
		super.onTouchUp(worldX, worldY, pointer, button);
		for (BaseScreen s : subScreens) {
			s.onTouchUp(worldX, worldY, pointer, button);
		}
		for (InputListener l : inputListeners2) {
			l.touchUp(worldX, worldY, pointer, button);
		}
	}

	/** Returns the first diagonal placement around (x, y) that fits on screen, or (x, y) itself. */
	public static Vector2 clampToScreen(float x, float y, float v2x, float v2y) {

		// Tries offsets of 0.8 of the size in order: left-up, left-down, right-up, right-down.
		// Example: (100,100) with size (50,20) tries (60,116) first. The shared GeometryUtils.tmp
		// vector is returned and overwritten by the next call.
		if (isInsideScreen(x - v2x * .8f, y + v2y * .8f, v2x, v2y))
			GeometryUtils.tmp.set(x - v2x * .8f, y + v2y * .8f);
		else if (isInsideScreen(x - v2x * .8f, y - v2y * .8f, v2x, v2y))
			GeometryUtils.tmp.set(x - v2x * .8f, y - v2y * .8f);
		else if (isInsideScreen(x + v2x * .8f, y + v2y * .8f, v2x, v2y))
			GeometryUtils.tmp.set(x + v2x * .8f, y + v2y * .8f);
		else if (isInsideScreen(x + v2x * .8f, y - v2y * .8f, v2x, v2y))
			GeometryUtils.tmp.set(x + v2x * .8f, y - v2y * .8f);
		else
			GeometryUtils.tmp.set(x, y);
		return GeometryUtils.tmp;
	}

	private static boolean isInsideScreen(float x, float y, float w, float h) {
		// Requires a margin of w and h from every edge, measured from the screen offset. Example:
		// width 800 and w 50 allow x - offset in [50, 750].
		if (x - Settings2.screenOffsetX < w)
			return false;
		else if (x - Settings2.screenOffsetX > Settings2.width - w)
			return false;
		if (y - Settings2.screenOffsetY < h)
			return false;
		else if (y - Settings2.screenOffsetY > Settings2.height - h)
			return false;
		return true;
	}

	enum DragState {
		GotoStart, Drag, Release
	}

}
