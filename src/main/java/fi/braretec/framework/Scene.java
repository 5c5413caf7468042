package fi.braretec.framework;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.graphics.Renderer;

public abstract class Scene extends GameState2 {
	/** Handles rendering for all the objects */
	public final Renderer renderer;

	/**
	 * Ordered array, so components update, activate and reset in the order they were added.
	 */
	private final Array<PooledUpdater<?>> components = new Array<PooledUpdater<?>>(true, 5);
	/**
	 * Starts active, so the first activate call does nothing and onActivate is not run for it.
	 */
	private boolean active = true;

	public Scene(final String key, final Renderer renderer) {
		super(key);
		this.renderer = renderer;
	}

	@Override
	public void resizeScreen() {
		super.resizeScreen();
		renderer.setViewportSize(Settings2.width, Settings2.height);
	}

	/**
	 * Adds a component that is updated in {@link #update(float)}, activated when this scene is activated and reset when it is deactivated.
	 */
	protected final void addComponent(PooledUpdater<?> component) {
		components.add(component);
	}

	@Override
	protected final void activate() {
		// The guard makes activate and deactivate idempotent; each hook runs only on a real state
		// change.
		if (active == false) {
			active = true;
			for (PooledUpdater<?> component : components) {
				component.activate();
			}
			onActivate();
		}
	}

	@Override
	protected final void deactivate() {
		if (active == true) {
			active = false;
			for (PooledUpdater<?> component : components) {
				component.reset();
			}
			onDeactivate();
		}
	}

	protected final void update(float delta) {
		for (PooledUpdater<?> component : components) {
			component.update(delta);
		}
	}

	protected abstract void onActivate();

	protected abstract void onDeactivate();
}
