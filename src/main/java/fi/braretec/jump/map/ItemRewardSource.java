/*
 * Produces an item reward whose item id comes from an enemy generator built for a given or
 * randomly picked enemy type.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.GameState;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.data.Rewards;
import fi.braretec.space.SceneNode;

import java.util.Random;

public final class ItemRewardSource implements RewardSource
{
    private SceneNode enemyType;

    public ItemRewardSource(SceneNode enemyType) {
        this.enemyType = enemyType;
    }

    @Override
    public Rewards.Reward generateReward(Random random) {
        // With no type given, a random entry of SceneNode.children is chosen and kept, so later
        // calls reuse it.
        if (enemyType == null)
            enemyType = SceneNode.children.get(random.nextInt(SceneNode.children.size));

        EnemyGenerator generator = new EnemyGenerator(GameState.instance.starMap, enemyType);
        // The core id level is 10 plus the round difficulty, or just 10 when there is no round.
        int difficulty = MapMissions.round != null ? MapMissions.round.difficulty : 0;
        String itemId = generator.getRaceCoreId(10 + difficulty);
        Rewards.ItemReward r = (Rewards.ItemReward) Rewards.getReward(Rewards.RewardType.Item);
        r.item.id = itemId;

        return r;
    }
}
