/*
 * Screen state registered as "tran" around the menu transition screen; it adds no behaviour.
 */
package fi.braretec.jump;

import fi.braretec.framework.ScreenState;
import fi.braretec.framework.screen.BaseScreen;

final class TransitionScreen extends ScreenState {
	final JumpGame game5;

	TransitionScreen(JumpGame game, String id, BaseScreen screen) {
		super(id, screen);
		this.game5 = game;
	}
}
