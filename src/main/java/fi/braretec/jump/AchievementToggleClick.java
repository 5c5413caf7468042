/*
 * Click handler that replaces the contents of the shared playServices with the achievements
 * screen's selected leaderboard. Nothing changes when playServices or the selection is null, but
 * the button sound always plays.
 */
package fi.braretec.jump;

import fi.braretec.framework.screen.ClickListener;

final class AchievementToggleClick implements ClickListener {
	final JumpAchievements achievements;

	AchievementToggleClick(JumpAchievements achievements) {
		this.achievements = achievements;
		
	}

	@Override
	public final void clicked() {
		if (JumpAchievements.playServices != null) {
			if (achievements.selectedLeaderboard != null) {
				if (!JumpAchievements.playServices.isEmpty()) {
					JumpAchievements.playServices.clear();
				}
				JumpAchievements.playServices.add(achievements.selectedLeaderboard);
			}
		}
		GameSounds$GameSound.Button.play();
	}
}
