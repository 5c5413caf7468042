/*
 * Generates a money reward whose scrap and upgrade points grow with the level.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Rewards;

import java.util.Random;

public final class MoneyRewardSource implements RewardSource
{
    private int level = 1;
    private int bonus;

    public MoneyRewardSource() {
    }

    public MoneyRewardSource(int level, int bonus) {
        this.level = level;
        this.bonus = bonus;
    }

    @Override
    public Rewards.Reward generateReward(Random random) {
        Rewards.MoneyReward r = (Rewards.MoneyReward) Rewards.getReward(Rewards.RewardType.Money);
        // At level 2 with bonus 0, scrap is 250 plus 0..199 and points are 10 plus 0..9; a level
        // of 0 or below makes nextInt throw.
        r.scrap = 125*level + random.nextInt(100*level) + bonus;
        r.upgradePoints = 5*level + random.nextInt(5*level);

        return r;
    }
}
