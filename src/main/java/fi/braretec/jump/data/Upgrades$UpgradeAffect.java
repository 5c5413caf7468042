/*
 * Contract for a serializable secondary effect: a target attribute and an amount.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.persistence.DataSerializer;

public interface Upgrades$UpgradeAffect extends DataSerializer {
	public JumpItemData$ItemAttribute getTypeAffected();
	public float getValue();
}
