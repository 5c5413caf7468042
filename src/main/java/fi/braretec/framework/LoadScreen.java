/*
 * Screen shown by LoadState that forwards its lifecycle to the state's LoadingTask: showing starts
 * the load via getCamera, each update polls it via getCameraX, each render calls flush, and
 * touches are passed on.
 */
package fi.braretec.framework;

import fi.braretec.framework.screen.BaseScreen;

final class LoadScreen extends BaseScreen {

	final LoadState state;
	LoadScreen(LoadState state) {
		super();
		this.state = state;
	}

	@Override
	public final void onBack() {
		// Back only unwinds a running transition; otherwise it does nothing.
		if(transitioning) {
			popTransition();
		} 
	}

	@Override
	protected final void onHide() {
		// Runs the task's prepare step when the screen is left.
		state.loadHandler.prepare();
	}

	@Override
	public final void render() {
		state.loadHandler.flush();
	}

	@Override
	protected final void onShow() {
		state.loadHandler.getCamera();
	}

	@Override
	protected final void onDialogResult(boolean onShow, int direction) {
		
	}

	@Override
	public final void hide() {
	}

	@Override
	protected final void onTouchDown(float x, float y, int pointer, int button) {
		state.loadHandler.touchDown(x, y, pointer, button);
	}

	@Override
	public final void onTouchDragged(float x, float y, int pointer) {
		state.loadHandler.touchDragged(x, y, pointer);
	}

	@Override
	protected final void onTouchUp(float x, float y, int pointer, int button) {
		state.loadHandler.touchUp(x, y, pointer, button);
	}

	@Override
	protected final void update(float deltaTime) {
		// The returned value is ignored; the call is made for its loading steps.
		state.loadHandler.getCameraX();
	}
}
