/*
 * Lookup tables that turn an enum constant's ordinal into a small case number, one table for the
 * save game difficulty and one for the leaderboard. Numbers start at 1 in the order assigned here,
 * not in ordinal order, so a slot left at 0 matches no case.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.JumpAchievements;
import fi.braretec.jump.SaveGame;

final class DifficultySwitchMap {
	static final int[] $SwitchMap$fi$braretec$jump$SaveGame$Diff = new int[SaveGame.Diff
			.values().length];
	static final int[] $SwitchMap$fi$braretec$jump$JumpAchievements$JumpLeaderboard;

	static {
		// Each entry is guarded on its own: if a constant is missing at run time, the
		// NoSuchFieldError leaves its slot at 0 and the remaining entries are still filled.
		try {
			$SwitchMap$fi$braretec$jump$SaveGame$Diff[SaveGame.Diff.Easy
					.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			$SwitchMap$fi$braretec$jump$SaveGame$Diff[SaveGame.Diff.Hard
					.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			$SwitchMap$fi$braretec$jump$SaveGame$Diff[SaveGame.Diff.Normal
					.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			$SwitchMap$fi$braretec$jump$SaveGame$Diff[SaveGame.Diff.Training
					.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			$SwitchMap$fi$braretec$jump$SaveGame$Diff[SaveGame.Diff.Unknown
					.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		$SwitchMap$fi$braretec$jump$JumpAchievements$JumpLeaderboard = new int[JumpAchievements.JumpLeaderboard
				.values().length];

		try {
			$SwitchMap$fi$braretec$jump$JumpAchievements$JumpLeaderboard[JumpAchievements.JumpLeaderboard.Easy
					.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			$SwitchMap$fi$braretec$jump$JumpAchievements$JumpLeaderboard[JumpAchievements.JumpLeaderboard.Normal
					.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			$SwitchMap$fi$braretec$jump$JumpAchievements$JumpLeaderboard[JumpAchievements.JumpLeaderboard.Hard
					.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

	}
}
