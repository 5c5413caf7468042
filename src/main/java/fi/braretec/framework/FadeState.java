/*
 * Stands in for a state that is fading out: Game sets it via setFadedState and makes it current.
 * Parent, handler, exit, deactivate, touch and name queries go to the wrapped state. When its
 * one-second timer runs out it requests a state change, which Game resolves to the pending state
 * or the wrapped state's parent.
 */
package fi.braretec.framework;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.graphics.Gui;

public final class FadeState extends GameState2 {

	private GameState2 fadedState;
	private float fadeTimer;
	
	public FadeState() {
		super("fadeState");
		fadingOut = false;
	}
	
	@Override
	protected final void onModeEnter() {}
	
	@Override
	public final void onExit() {
		fadedState.onExit();
	}
	
	@Override
	public final void render() {
		fadedState.render();
		// Alpha uses the timer before this frame's decrement: 0 on the first frame, 0.6 once 0.6 s
		// has passed.
		float alpha = 1-fadeTimer;
		Gui.instance.clear(alpha);
		fadeTimer -= Gdx.graphics.getDeltaTime();
		if(fadeTimer <= 0) {
			updateGame();
		}
	}
	
	@Override
	public final GameState2 getParent() {
		return fadedState.getParent();
	}
	
	@Override
	public final void onModeTick() {
		render();
	}
	
	public final void setFadedState(GameState2 state) {
		fadedState = state;
		fadeTimer = 1.0f;
	}
	
	@Override
	public final LoadingTask getHandler() {
		return fadedState.getHandler();
	}

	@Override
	public final void activate() {}

	@Override
	public final void deactivate() {
		fadedState.deactivate();
	}
	
	@Override
	public final boolean isTouched() {
		return fadedState.isTouched();
		
	}
	
	@Override
	public final String toString() {
		return super.toString() + ":" + fadedState.toString();
	}
	
}
