/*
 * Holds one secondary effect of an upgrade: a float amount tied to the item attribute it changes.
 * It saves both the attribute and the amount, but load reads only the amount.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class Upgrades$BasicUpgradeAffectImpl implements Upgrades$UpgradeAffect {
	public float affected;
	private final JumpItemData$ItemAttribute typeAffected;
	
	public Upgrades$BasicUpgradeAffectImpl(final JumpItemData$ItemAttribute affects) {
		this.typeAffected = affects;
	}

	@Override public float getValue() { return this.affected; }
	
	@Override
	public void save(final XmlNode node) {
		node.setAttribute("t", this.typeAffected);
		node.setAttribute("a", this.affected);
	}
	
	@Override
	public void load(final XmlNode node) {
		// The attribute is not read here; it is fixed by the constructor, so the caller must read
		// "t" first to build the instance.
		this.affected = node.getFloat("a");
	}

	@Override public JumpItemData$ItemAttribute getTypeAffected() { return this.typeAffected; }
}
