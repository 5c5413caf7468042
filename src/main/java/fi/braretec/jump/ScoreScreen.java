/*
 * Screen state registered as "score" around the sector result screen; it adds no behaviour.
 */
package fi.braretec.jump;

import fi.braretec.framework.ScreenState;
import fi.braretec.framework.screen.BaseScreen;

final class ScoreScreen extends ScreenState {
	final JumpGame game4;

	ScoreScreen(JumpGame game, String id, BaseScreen screen) {
		super(id, screen);
		this.game4 = game;
	}
}
