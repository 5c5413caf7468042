/*
 * Runnable that sets the achievement's done flag to the result of removing that achievement from
 * the shared JumpAchievements.playServices.
 */
package fi.braretec.jump;

final class AchievementCheckTask implements Runnable {
	final JumpAchievements.JumpAchievement achievement;

	AchievementCheckTask(JumpAchievements.JumpAchievement achievement) {
		this.achievement = achievement;
	}

	@Override
	public final void run() {
		achievement.done = JumpAchievements.playServices.remove(achievement);
	}
}
