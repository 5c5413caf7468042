/*
 * Click handler that empties the shared playServices when it holds anything and then shuffles it.
 * The button sound plays even when playServices is null.
 */
package fi.braretec.jump;

import fi.braretec.framework.screen.ClickListener;

final class AchievementCloseClick implements ClickListener {
	final JumpAchievements achievements;

	AchievementCloseClick(JumpAchievements achievements) {
		this.achievements = achievements;
	}

	@Override
	public final void clicked() {
		if (JumpAchievements.playServices != null) {
			if (!JumpAchievements.playServices.isEmpty()) {
				JumpAchievements.playServices.clear();
			}
			JumpAchievements.playServices.shuffle();
		}
		GameSounds$GameSound.Button.play();
	}
}
