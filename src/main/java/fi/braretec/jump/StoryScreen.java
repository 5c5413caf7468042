/*
 * Screen state registered as "story" around the mission briefing screen; it adds no behaviour.
 */
package fi.braretec.jump;

import fi.braretec.framework.ScreenState;
import fi.braretec.framework.screen.BaseScreen;

final class StoryScreen extends ScreenState {
	final JumpGame game6;

	StoryScreen(JumpGame game, String id, BaseScreen screen) {
		super(id, screen);
		this.game6 = game;
	}
}
