/*
 * Builds a comma-separated list of item ids for one enemy ship from its slot counts. Each small
 * slot gets a random point defense, each big slot a ranked pick, and each hangar slot a random
 * hangar id; weapon ids are made at the stored level. The ShipStats object is shared and modified,
 * since addOne takes a big slot away, so calling addOne before populate leaves one fewer big slot
 * for populate to fill.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.ai.EnemyGenerator$BaseItem;
import fi.braretec.jump.ai.EnemyGenerator$WeaponRank;
import fi.braretec.space.entities.ShipStats;

import java.util.Iterator;

final class ItemSpawnList {
    final EnemyGenerator generator;
    private Array<String> pool;
    private Array<String> items;
    private final ShipStats counts;
    private int level;
    public ItemSpawnList(EnemyGenerator generator, ShipStats counts, int level) {
        this.generator = generator;
        this.items = new Array<String>();
        this.counts = counts;
        this.level = level;
    }
    public void addOne(Labeled item) {
        append(generator.getAuxItemId(item, level));
        counts.bigSlots--;
    }
    /**
     * Splits the big slots into low, medium and high counts that always sum to bigSlots. With 5
     * big slots at tier 4 this gives low 0, medium 3, high 2. With 2 slots at tier 4, low is -3,
     * medium 3, high 2; because low picks come first, then medium, then high, both slots get
     * medium weapons and the high picks are dropped.
     */
    public void populate(int tier) {
        int llow = counts.bigSlots;
        int lmid = 0;
        int lhigh = 0;
        if (tier >= 2) {
            lmid++;
            llow--;
        }
        if (tier >= 3) {
            lhigh++;
            lmid++;
            llow--;
            llow--;
        }
        if (tier >= 4) {
            lhigh++;
            lmid++;
            llow--;
            llow--;
        }

        // Fixers and shield boosters are allowed only on ships with at least two big slots.
        boolean massive = counts.bigSlots >= 2;
        for (int i = 0; i < counts.smallSlots; i++) {
            EnemyGenerator$BaseItem randomPd = generator.raceLoadout.randomPointDefense();
            append(generator.getAuxItemId(randomPd, level));
        }
        int svc = 0;
        for (int i = 0; i < counts.bigSlots; i++) {

            EnemyGenerator$BaseItem itm = null;
            EnemyGenerator$WeaponRank preference = EnemyGenerator$WeaponRank.Low;
            if (llow > 0) {
                itm = generator.raceLoadout.pickByRank(preference, false, massive);
                if (itm == EnemyGenerator$BaseItem.Fixer || itm == EnemyGenerator$BaseItem.ShieldBooster) {
                    svc++;
                }
                append(generator.getAuxItemId(itm, level));
                llow--;
            } else if (lmid > 0) {
                itm = generator.raceLoadout.pickByRank(EnemyGenerator$WeaponRank.Medium, false, massive);
                if (itm == EnemyGenerator$BaseItem.Fixer || itm == EnemyGenerator$BaseItem.ShieldBooster) {
                    svc++;
                }
                append(generator.getAuxItemId(itm, level));
                lmid--;
            } else if (lhigh > 0) {
                itm = generator.raceLoadout.pickByRank(EnemyGenerator$WeaponRank.High, false, massive);
                if (itm == EnemyGenerator$BaseItem.Fixer || itm == EnemyGenerator$BaseItem.ShieldBooster) {
                    svc++;
                }
                append(generator.getAuxItemId(itm, level));
                lhigh--;
            }
            // once a fixer or shield booster is picked, no more are allowed
            if (svc > 0) {
                massive = false;
            }
        }

        for (int i = 0; i < counts.hangarSlots; i++) {
            // The hangar id pool is fetched once and reused for later slots and later calls; an
            // empty pool leaves hangar slots unfilled.
            if (pool == null) {
                pool = EnemyGenerator.getHangarIds(counts.getGalaxy(), true);
            }
            if (pool.size > 0) {
                String baseItem = pool.get(Game.random.nextInt(pool.size));
                append(baseItem);
            }
        }
    }

    private void append(String bi) {
        items.add(bi);
    }
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        Iterator<String> it = items.iterator();
        while (it.hasNext()) {
            String id = it.next();
            b.append(id);
            if (it.hasNext()) {
                b.append(",");
            }
        }
        return b.toString();
    }


}
