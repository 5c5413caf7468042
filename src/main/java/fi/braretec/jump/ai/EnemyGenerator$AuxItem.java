/*
 * Auxiliary item kinds, each labelled with the catalogue id of the item that generated versions of
 * it copy.
 */
package fi.braretec.jump.ai;

public enum EnemyGenerator$AuxItem implements Labeled {
	Distress("359"), Teleport("360"), ShieldBoost("309"), SupplyCrate("714"), Jammer("1004"), UpgradeModule("1022");
	private final String baseId;

	EnemyGenerator$AuxItem(String baseId) {
		this.baseId = baseId;
	}

	@Override
	public final String getLabel() {
		return baseId;
	}
}
