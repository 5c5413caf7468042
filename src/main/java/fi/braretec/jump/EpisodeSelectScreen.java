/*
 * Screen state registered as "episodeSelect" that pairs a menu screen with the owning game and
 * adds no behaviour of its own.
 */
package fi.braretec.jump;

import fi.braretec.framework.ScreenState;
import fi.braretec.framework.screen.BaseScreen;

final class EpisodeSelectScreen extends ScreenState {
	final JumpGame game3;

	EpisodeSelectScreen(JumpGame game, String id, BaseScreen screen) {
		super(id, screen);
		this.game3 = game;
	}
}
