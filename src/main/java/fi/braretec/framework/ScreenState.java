/*
 * State backed by a single screen, which gets this state as its disposer. The active flag is true
 * while the screen is not entered: activate enters it and clears the flag, onExit exits it and
 * sets the flag again, and ticks update and render only in between.
 */
package fi.braretec.framework;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.screen.BaseScreen;

public abstract class ScreenState extends GameState2 {

	private boolean active;
	
	public ScreenState(String name, BaseScreen screen) {
		super(name);
		this.screen = screen;
		input = this.screen;
		if(this.screen != null) {
			this.screen.setDisposer(this);
		}
		active = true;
	}
	
	@Override
	protected void onModeEnter() {
		
	}
	
	@Override
	protected final void onModeTick() {
		if(screen != null && !active) {
			float gameTime = Gdx.graphics.getDeltaTime();
			screen.updateScreen(gameTime);
			render();
		}
	}
	
	@Override
	public final void onExit() {
		if(!active) {
			if(screen != null){
				screen.exit();
			}
			active = true;
		}
	}
	
	@Override
	protected final void render() {
		if(screen != null && !active) {
			screen.renderScreen();
		}
	}
	
	@Override
	public final void activate() {
		if(active) {
			active = false;
			if(screen != null) {
				screen.enter();
			}
		}
	}
	
	@Override
	public final void deactivate() {
		// Hides the screen without setting the flag, so a later activate does not enter it again.
		if(screen != null) {
			screen.hide();
		}
	}

}
