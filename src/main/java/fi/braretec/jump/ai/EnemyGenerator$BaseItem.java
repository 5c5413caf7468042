/*
 * Item kinds that races register and that item pools draw from, each labelled with its catalogue
 * item id; createItemVersion looks that id up in JumpDataParser to build tuned versions.
 */
package fi.braretec.jump.ai;

public enum EnemyGenerator$BaseItem implements Labeled {
	Physical("67"), Missile("69"), Laser("68"), Energy("65"), Rocket("187"), Fixer("295"), Tractor("296"), Drain("297"), Ion1("298"), Ion2("299"), Flak("300"), MegaPlasma("301"), DualPlasma("302"), Nuke("303"), ShieldBooster("304"), EnergyGatling("305"), Vulcan("393"), Photon("398"), Tesla("395"), DeathRay("399"), RailGun("1005"), PDLaser("91"), PDBolter("66"), PDGatling("166");

	final String baseId;

	EnemyGenerator$BaseItem(String baseId) {
		this.baseId = baseId;
	}

	@Override
	public final String getLabel() {
		return baseId;
	}
}
