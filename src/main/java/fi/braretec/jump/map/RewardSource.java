/*
 * Strategy that builds a reward, drawing its randomness from the given Random.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Rewards;

import java.util.Random;

public interface RewardSource
{
    Rewards.Reward generateReward(Random random);
}
