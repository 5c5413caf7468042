package fi.braretec.framework.screen;

import com.badlogic.gdx.utils.Array;

/**
 * An implementation of {@link Container}
 * 
 */
public abstract class AbstractScreen implements Container {

	protected Pointer transition;
	protected float elapsed;
	/**
	 * Elements are added at most once, checked by identity.
	 */
	protected final Array<ScreenElement> elements = new Array<ScreenElement>();
	/**
	 * Contains elements that just need to be drawn
	 */
	protected Array<Drawable> listeners;
	protected Array<Updatable> updatables;

	public AbstractScreen(Pointer flashTransition) {
		this.transition = flashTransition;
		listeners = new Array<Drawable>();
		updatables = new Array<Updatable>();
	}

	/**
	 * Adds an {@link ScreenElement} to the screen
	 * 
	 * @param e
	 *            The element to add
	 */
	public final void addListener(ScreenElement e) {
		if (!elements.contains(e, true))
			elements.add(e);
	}

	@Override
	public final void addChild(Drawable toAdd) {
		listeners.add(toAdd);
	}

	/**
	 * Updates this state, passes it onto all objects on this screen
	 */
	@Override
	public void tick(float delta) {
		// Elements are updated first, then the transition, then the updatables.
		for (ScreenElement item : elements)
			item.update(delta);
		transition.update(delta);
		for (Updatable item : updatables)
			item.update(delta);
	}

	/**
	 * Called to dispatch an event to all objects of this state
	 * 
	 * @param event
	 *            The event
	 */
	@Override
	public void onEvent(DiscussionEvent.Event event) {
		for (ScreenElement item : elements)
			item.onEvent(event);
	}

	public final void addUpdatable(Updatable toAdd) {
		// Updatables are also added at most once, checked by identity.
		if (!updatables.contains(toAdd, true))
			updatables.add(toAdd);
	}

}
