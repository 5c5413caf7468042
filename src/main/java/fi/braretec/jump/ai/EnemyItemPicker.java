/*
 * Sorts registered base items into lists by kind and draws random ones from them: point defense,
 * any big weapon, or a big weapon of a requested rank. The rank comes from each item's level 1
 * weapon stats and is cached by base id. applyChanges shapes a generated weapon version, first
 * through the strength table of its weapon class, then by adding or raising random upgrade changes
 * as the level grows. Items should be registered before the first pick, because the rank cache is
 * built from whatever is registered at that moment. The four strength tables must be assigned
 * before applyChanges or toString runs.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.ai.EnemyGenerator$BaseItem;
import fi.braretec.jump.ai.EnemyGenerator$WeaponRank;
import fi.braretec.jump.data.Changes$BasicChangeProperty;
import fi.braretec.jump.data.Changes.ChangeProperty;
import fi.braretec.jump.data.Changes$ItemVersionImpl;
import fi.braretec.jump.data.Changes.UpgradeChange;
import fi.braretec.jump.data.Changes.UpgradeChangeProperty;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.JumpItemData$ItemType;
import fi.braretec.jump.data.WeaponItemType;
import fi.braretec.jump.data.Upgrades$Upgrade;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.ShipPosition;
import fi.braretec.space.items.ItemStats;

import java.util.HashMap;
import java.util.Map;

/**
 * Separates item-choice logic from the {@link EnemyGenerator}. Holds the per weapon class
 * stat-strength tables ({@link #energy}/{@link #physical}/{@link #laser}/{@link #missile}) that
 * {@link #applyChanges} applies to generated items.
 */
public final class EnemyItemPicker {
    /**
     * Keys are the item type's string form with "pd" or "big" appended for weapons, exactly as
     * register builds them.
     */
    private Map<String, Array<EnemyGenerator$BaseItem>> itemsByKind;
    private final SceneNode context;
    // Weapon rank by base item id, built lazily by buildRankCache.
    private Map<String, EnemyGenerator$WeaponRank> rankCache;
    StrengthTable energy;
    StrengthTable physical;
    StrengthTable laser;
    StrengthTable missile;

    public EnemyItemPicker(SceneNode context) {
        this.context = context;
        itemsByKind = new HashMap<String, Array<EnemyGenerator$BaseItem>>();
    }

    @Override
    public String toString() {
        return "energy:\n" + energy.toString() + "\n" +
                "physical:\n" + physical.toString() + "\n" +
                "laser:\n" + laser.toString() + "\n" +
                "missile:\n" + missile.toString();

    }

    public EnemyGenerator$BaseItem randomBigWeapon() {
        if (rankCache == null) buildRankCache();
        Array<EnemyGenerator$BaseItem> items = itemsByKind.get(JumpItemData$ItemType.Weapon + "big");
        // Uniform pick; at least one big weapon must be registered, since the list is not checked
        // for null before its size is read.
        EnemyGenerator$BaseItem i = items.get(Game.random.nextInt(items.size));
        return i;
    }
    public EnemyGenerator$BaseItem randomPointDefense() {
        if (rankCache == null) buildRankCache();
        String key = JumpItemData$ItemType.Weapon + "pd";
        Array<EnemyGenerator$BaseItem> items = itemsByKind.get(key);
        // Unlike randomBigWeapon, a missing list is reported on stderr and null is returned, which
        // callers must handle.
        if (items == null) {
            System.err.println("baseitem not found:" + key);
            return null;
        }
        EnemyGenerator$BaseItem i = items.get(Game.random.nextInt(items.size));
        return i;
    }

    /**
     * Reused by every pickByRank call to avoid allocating; its contents only mean something during
     * one call.
     */
    private Array<EnemyGenerator$BaseItem> scratchItems;
    public EnemyGenerator$BaseItem pickByRank(EnemyGenerator$WeaponRank r, boolean madSpice, boolean allowFixers) {
        Array<EnemyGenerator$BaseItem> items = itemsByKind.get(JumpItemData$ItemType.Weapon.toString() + "big");
        if (scratchItems == null) scratchItems = new Array<EnemyGenerator$BaseItem>();
        scratchItems.clear();
        for (int j = 0; j < items.size; j++) {
            EnemyGenerator$BaseItem item = items.get(j);
            // Built once on first use; items registered after that are missing from it, so they
            // are ranked on demand below and added to the cache.
            if (rankCache == null) {
                buildRankCache();
            }
            EnemyGenerator$WeaponRank wr = rankCache.get(item.baseId);
            if (wr == null) {
                wr = rankOf(item);
                rankCache.put(item.baseId, wr);
            }
            if (wr == r) {
                // Fixers and shield boosters only when allowed
                if (item != EnemyGenerator$BaseItem.Fixer && item != EnemyGenerator$BaseItem.ShieldBooster || allowFixers) {
                    scratchItems.add(item);
                }
            }
        }
        if (scratchItems.size > 0) {
            EnemyGenerator$BaseItem i = scratchItems.get(Game.random.nextInt(scratchItems.size));
            return i;
        } else {
            // With no item of the requested rank, any big weapon is drawn instead, with no rank or
            // fixer filter.
            return items.get(Game.random.nextInt(items.size));
        }
    }
    /**
     * Point defense weapons go under type plus "pd", other weapons under type plus "big", and
     * non-weapons under the bare type. Registering the same item twice lists it twice, doubling
     * its draw chance.
     */
    public void register(EnemyGenerator$BaseItem bi) {
        ItemInfo ii = EnemyGenerator.profileFromData(JumpDataParser.getItem(bi.baseId));
        String kind = ii.itemType.toString();
        if (ii.itemType == JumpItemData$ItemType.Weapon) {
            if (ii.weaponItemType == WeaponItemType.PointDefense) {
                kind += "pd";
            } else {
                kind += "big";
            }
        }
        Array<EnemyGenerator$BaseItem> existing = itemsByKind.get(kind);
        if (existing == null) {
            existing = new Array<EnemyGenerator$BaseItem>();
            itemsByKind.put(kind, existing);
        }
        existing.add(bi);
    }
    public void applyChanges(ItemInfo ii, Changes$ItemVersionImpl v, JumpItemData$ItemData data, int level) {
        // Items without a weapon class get no changes at all.
        if (ii.weaponClass != null) {
            switch (ii.weaponClass) {
            case Energy:
                energy.applyTo(v, data, level);
                break;
            case Laser:
                laser.applyTo(v, data, level);
                break;
            case Missile:
                missile.applyTo(v, data, level);
                break;
            case Physical:
                physical.applyTo(v, data, level);
                break;
            }
            // Number of random upgrades grows with the level
            int upLevel = 0;
            // Thresholds are strict: level 11 to 25 gives one upgrade, 26 to 50 two, above 50
            // four, and 10 or below none. For example, level 50 gives two.
            if (level > 50) {
                upLevel = 4;
            } else if (level > 25) {
                upLevel = 2;
            } else if (level > 10) {
                upLevel = 1;
            }
            Array<Upgrades$Upgrade> ups = data.getUpgrades();
            // Sorting by type name, in place on the returned array, makes the candidate set below
            // the same on every call instead of depending on list order.
            ups.sort(new UpgradeTypeComparator(this));
            for (int i = 0; i < upLevel; i++) {
                if (ups.size <= 0)
                    break;
                int rand = ups.size;
                if (ups.size > 5) {// only the first five upgrades by type name are candidates
                    rand = 5;
                }
                // With eight upgrades this draws index 0 to 4; with three it draws 0 to 2.
                Upgrades$Upgrade currentUpg = ups.get(Game.random.nextInt(rand));
                UpgradeChangeProperty existingUpgradeChange = null;
                // Finds the first upgrade change of the same type already on the version; the
                // labeled break leaves both loops at once.
                Outer: for (ChangeProperty change : v.getChanges()) {
                    if (change.getUpgradeChanges() != null && change.getUpgradeChanges().size > 0) {
                        for (UpgradeChangeProperty upch : change.getUpgradeChanges()) {
                            if (upch.getUpgrade().getType() == currentUpg.getType()) {
                                existingUpgradeChange = upch;
                                break Outer;
                            }
                        }
                    }
                }
                // The first draw of a type adds a Replace change holding a level 1 copy, so the
                // data's own upgrade is not modified. Later draws of that type raise the copy's
                // level by one until it reaches the upgrade's max, after which a draw adds
                // nothing.
                if (existingUpgradeChange == null) {
                    Upgrades$Upgrade n = currentUpg.copy();
                    n.setLevel(1);
                    UpgradeChangeProperty ucProp = new UpgradeChangeProperty(UpgradeChange.Replace, n);
                    Changes$BasicChangeProperty change = new Changes$BasicChangeProperty("upgrades");
                    change.addUpgradeChange(ucProp);
                    v.addChange(change);
                } else {
                    int lvl = existingUpgradeChange.getUpgrade().getLevel();
                    if (lvl + 1 <= currentUpg.getMax()) {
                        existingUpgradeChange.getUpgrade().setLevel(lvl + 1);
                    }
                }
            }
        }
    }
    // Ranks a weapon by the stats of its level 1 version.
    private EnemyGenerator$WeaponRank rankOf(EnemyGenerator$BaseItem item) {
        ShipPosition wi = ItemStats.getWeaponStats(ShipInventory.buildItem(
                EnemyGenerator.createItemVersion(item, 1, this, context), context));
        // Later checks override earlier ones, so the highest threshold met wins, and every
        // comparison is strict. For example, min 40 and max 45 gives Medium, min 20 and max 160
        // gives High, and min 30 and max 50 stays Low.
        EnemyGenerator$WeaponRank r = EnemyGenerator$WeaponRank.Low;
        if (wi.minValue > 30) {
            r = EnemyGenerator$WeaponRank.Medium;
        }
        if (wi.maxValue > 50) {
            r = EnemyGenerator$WeaponRank.Medium;
        }
        if (wi.minValue > 50) {
            r = EnemyGenerator$WeaponRank.High;
        }
        if (wi.maxValue > 150) {
            r = EnemyGenerator$WeaponRank.High;
        }

        return r;
    }
    /**
     * Ranks every registered item of every kind, point defense and non-weapons included, by
     * building its level 1 version.
     */
    private void buildRankCache() {
        rankCache = new HashMap<String, EnemyGenerator$WeaponRank>();
        for (Array<EnemyGenerator$BaseItem> items : itemsByKind.values()) {
            for (EnemyGenerator$BaseItem i : items) {
                EnemyGenerator$WeaponRank wr = rankOf(i);
                rankCache.put(i.baseId, wr);
            }
        }
    }

}
