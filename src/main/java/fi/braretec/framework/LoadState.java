/*
 * State wrapping a LoadScreen that drives a LoadingTask; Game leaves it for its parent state.
 */
package fi.braretec.framework;

import com.badlogic.gdx.Gdx;

public final class LoadState extends GameState2 {

	final LoadingTask loadHandler;
	private int frameCountdown;
	
	public LoadState(LoadingTask handler, GameState2 parent) {
		super("loadstate");
		this.loadHandler = handler;
		screen = new LoadScreen(this);
		input = screen;
		super.setParent(parent);
		frameCountdown = 10;
		setTouched(false);
	}
	
	@Override
	protected final void onModeEnter() {
		
	}
	
	@Override
	protected final void onExit() {
		screen.exit();
	}
	
	@Override
	public final void render() {
		screen.renderScreen();
	}
	
	@Override
	protected final void activate() {
		frameCountdown = 10;
		screen.enter();
	}
	
	@Override
	public final void onModeTick() {
		// Updates begin 11 ticks after activation, as the count goes from 10 down to -1, while
		// rendering happens every tick; activate restarts the countdown.
		frameCountdown--;
		if(frameCountdown < 0) {
			screen.updateScreen(Gdx.graphics.getDeltaTime());
		}
		screen.renderScreen();
	}
	
	@Override
	public final void deactivate() {
		screen.hide();
	}
}
