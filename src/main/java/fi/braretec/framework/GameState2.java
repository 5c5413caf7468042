/*
 * Base of the states Game switches between, each with a screen, its input listener, an optional
 * parent and a loading handler. A state asks for a change through the static updateGame, and Game
 * then moves to its pending state or to getParent, possibly via a FadeState or LoadState.
 */
package fi.braretec.framework;

import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.persistence.UserStore;
import fi.braretec.framework.screen.BaseScreen;

public abstract class GameState2 {

	public BaseScreen screen;
	public InputListener input;
	protected LoadingTask handler;
	private final String name;
	protected GameState2 parentState;

	private boolean touched;
	/**
	 * Set by the Game constructor; it must be set before updateGame is called.
	 */
	protected static StateChangeListener game;
	protected boolean fadingOut;
	protected boolean entered;
	
	public GameState2(String name) {
		this.name = name;
	}
	
	protected abstract void onModeEnter();
	protected abstract void onExit();
	protected abstract void render();
	protected abstract void activate();
	
	/**
	 * Runs the screen's back handling and counts a back event under this state's name; needs a
	 * live Game with analytics.
	 */
	public final void dispose() {
		UserStore analytics = Game.getInstance().getAnalytics();
		if(screen != null) {
			screen.onBack();
		}
		analytics.increment("back", name);
	}
	
	public final boolean isFadingOut() {
		return fadingOut;
	}
	
	public LoadingTask getHandler() {
		return handler;
	}

	public final String getName() {
		return name;
	}
	
	public GameState2 getParent() {
		return parentState;
	}
	
	public boolean isTouched() {
		return touched;
	}
	
	public final BaseScreen getScreen() {
		return screen;
	}

	public static void updateGame() {
		game.onStateTick();
	}
	
	protected abstract void onModeTick();
	
	public final void enter() {
		// Guarded so onModeEnter runs only on the first enter.
		if(!entered) {
			entered = true;
			onModeEnter();
		}
	}
	
	protected final void setTouched(boolean state) {
		touched = false;
	}
	
	public final void setParent(GameState2 state) {
		parentState = state;
	}
	
	protected abstract void deactivate();
	
	@Override
	public String toString() {
		return name;
	}
	
	public void resizeScreen() {
		if(screen != null) {
			screen.onResume();
		}
	}
}
