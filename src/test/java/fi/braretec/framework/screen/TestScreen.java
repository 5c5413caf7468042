package fi.braretec.framework.screen;

import fi.braretec.framework.graphics.Gui;
import fi.braretec.test.GdxTestApp;

/**
 * A screen with empty hooks that draws its actor stack; the screen tests override what they watch. openWindow opens the
 * test window with the GUI set up as Game.create does, frames runs frames as ScreenState does.
 */
class TestScreen extends BaseScreen {

	static void openWindow() throws Exception {
		GdxTestApp.start();
		GdxTestApp.run(() -> {
			Gui gui = new Gui();
			// The screen tests give their touch coordinates in this 1280 × 720 space.
			gui.resize(1280, 720);
			BaseScreen.setGui(gui);
			return null;
		});
	}

	/**
	 * Each frame is a fixed 1/60 s step, so 30 frames are half a second. Call this only inside
	 * GdxTestApp.run, because it renders.
	 */
	static void frames(BaseScreen screen, int count) {
		for (int i = 0; i < count; i++) {
			screen.updateScreen(1 / 60f);
			BaseScreen.renderer.begin();
			screen.renderScreen();
			BaseScreen.renderer.batch.end();
		}
	}

	public void render() {
		// Draws the actor stack, so actors added with addActorToStack are drawn and can take
		// input.
		drawActors();
	}

	protected void update(float deltaTime) {
	}

	protected void onTouchDown(float x, float y, int button, int pointer) {
	}

	protected void onTouchDragged(float x, float y, int pointer) {
	}

	protected void onTouchUp(float x, float y, int button, int pointer) {
	}

	protected void onDialogResult(boolean result, int id) {
	}

	public void onBack() {
	}

	public void hide() {
	}

	protected void onHide() {
	}

	protected void onShow() {
	}
}
