/*
 * Main menu screen state that sets its reload flag each time the state is entered, after the base
 * class entry handling runs.
 */
package fi.braretec.jump;

import fi.braretec.framework.ScreenState;
import fi.braretec.framework.screen.BaseScreen;

final class MainScreen extends ScreenState {
	final JumpGame game2;
	/** Set when the main screen state is entered. */
	boolean reload;

	MainScreen(JumpGame game, String id, BaseScreen screen) {
		super(id, screen);
		this.game2 = game;
	}

	@Override
	protected final void onModeEnter() {
		super.onModeEnter();
		reload = true;
	}
}
