/*
 * Contract for a serializable upgrade with a type, a per-level value, a level and a maximum,
 * secondary affects, copying, and application to a BaseItem.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.space.items.BaseItem;

/**
 * Interface for upgrades.
 */
public interface Upgrades$Upgrade extends DataSerializer {
	public JumpItemData$ItemAttribute getType();
	public float getValue();
	public Upgrades$Upgrade copy();
	public Array<Upgrades$UpgradeAffect> getAffects();
	
	public void setLevel(final int level);
	
	public int getMax();
	public int getLevel();
	
	public void apply(final BaseItem item);
}
