/*
 * Turns a ship into a mercenary reward by filling a Mercenary reward from Rewards with the ship's
 * target index and a randomized number of turns.
 */
package fi.braretec.jump.map;

import fi.braretec.framework.Game;
import fi.braretec.jump.data.Rewards;
import fi.braretec.jump.data.Rewards.MercenaryReward;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.data.Rewards.RewardType;
import fi.braretec.space.entities.BasicShip;

import java.util.Random;

final class MercenaryRewardProvider implements RewardSource {
	final BasicShip ship;
	final int turns;

	MercenaryRewardProvider(BasicShip ship, int turns) {
		this.ship = ship;
		this.turns = turns;
	}

	@Override
	public Reward generateReward(Random random) {
		MercenaryReward reward = (MercenaryReward) Rewards
				.getReward(RewardType.Mercenary);
		reward.ship.id = Integer.toString(ship.getTargetIndex());
		// Draws from Game.random rather than the random argument; turns 4 gives 12 to 14.
		reward.turns = turns * 3 + Game.random.nextInt(3);
		return reward;
	}
}
