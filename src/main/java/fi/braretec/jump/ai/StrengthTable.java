/*
 * Holds an ordered list of stat name and strength pairs and turns them into changes on an item
 * version. Any stat that the item data class has no public field for is skipped.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.ai.EnemyGenerator$Strenght;
import fi.braretec.jump.data.Changes$ItemVersionImpl;
import fi.braretec.jump.data.JumpItemData$ItemData;

final class StrengthTable {
    private Array<StatModifier> entries;
    public StrengthTable() {
        entries = new Array<StatModifier>();
    }
    public void add(String stat, EnemyGenerator$Strenght strength) {
        entries.add(new StatModifier(stat, strength));
    }
    // Adds a change for every stat that the item data has as a public field.
    public void applyTo(Changes$ItemVersionImpl v, JumpItemData$ItemData couType, int level) {
        for (StatModifier mod : entries) {
            // getField sees only public fields, inherited ones included, so a stat backed by a
            // non-public field is skipped like a missing one.
            try {
                couType.getClass().getField(mod.statName);
            } catch (NoSuchFieldException | SecurityException ex) {
                continue;
            }

            v.addChange(mod.createChange(couType, level));
        }
    }
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (StatModifier se : entries) {
            b.append(se.statName);
            b.append(" ");
            b.append(se.strength);
            b.append('\n');
        }
        return b.toString();
    }
}
