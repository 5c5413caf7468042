/*
 * Maps each tutorial-category and reward-type constant's ordinal to a small case number counting
 * up from 1, so code elsewhere can switch on plain ints. A constant without an entry keeps the
 * default 0. Both tables are filled once, in the static initializer.
 */
package fi.braretec.jump;

import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Rewards;

final class EnumSwitchMaps {
	/**
	 * Sized from values().length, so every ordinal of the loaded enum is a valid index.
	 */
	static final int[] tutorialCategoryMap = new int[Dialogs.TutorialCategory.values().length];
	static final int[] rewardTypeMap;

	static {
		// Each assignment has its own try, so a NoSuchFieldError for a constant absent from the
		// loaded enum class skips only that entry and keeps the rest.
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.HudButton.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.Build.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.Inv.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.InvButton.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.Map.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.MapButton.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.Reinforce.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			tutorialCategoryMap[Dialogs.TutorialCategory.ReinforceButton.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
		}
		// Filled in the same static block after the tutorial table: Item maps to 1, Money to 2,
		// JoinParty to 3 and Mercenary to 4.
		rewardTypeMap = new int[Rewards.RewardType.values().length];
		try {
			rewardTypeMap[Rewards.RewardType.Item.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			rewardTypeMap[Rewards.RewardType.Money.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			rewardTypeMap[Rewards.RewardType.JoinParty.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			rewardTypeMap[Rewards.RewardType.Mercenary.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
