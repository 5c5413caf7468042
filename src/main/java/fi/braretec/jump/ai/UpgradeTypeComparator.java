/*
 * Orders upgrades alphabetically by the string form of their type, giving EnemyItemPicker a fixed
 * upgrade order from which it takes its first five candidates.
 */
package fi.braretec.jump.ai;

import fi.braretec.jump.data.Upgrades$Upgrade;

import java.util.Comparator;

final class UpgradeTypeComparator implements Comparator {
    final EnemyItemPicker owner;
    UpgradeTypeComparator(EnemyItemPicker owner) {
        this.owner = owner;    
    }
    @Override
    public int compare(Object a, Object b) {
        Upgrades$Upgrade a0 = (Upgrades$Upgrade) a;
        Upgrades$Upgrade b0 = (Upgrades$Upgrade) b;
        return a0.getType().toString().compareTo(b0.getType().toString());
    }
}
