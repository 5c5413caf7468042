/*
 * Describes an auxiliary shield-boost module. Its boost amount is saved as bos and copied onto the
 * module as its ShieldBoost attribute.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.data.JumpItemData.AbstractAuxItemClass;
import fi.braretec.jump.data.JumpItemData.AuxItemType;

import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.XmlNode;

public class ShieldBoosterData extends AbstractAuxItemClass {

	public int shieldBoost;
	
	public ShieldBoosterData() {
		super(AuxItemType.ShieldBoost);
	}

	@Override
	public void save(XmlNode node) {
		super.save(node);
		node.setAttribute("bos", shieldBoost);
	}
	
	@Override
	public void load(XmlNode node) {
		super.load(node);
		// The current value is the fallback, so a missing bos leaves the boost unchanged.
		shieldBoost = node.getInt("bos",shieldBoost);
	}

	@Override
	public void setAttributes(ToggleModule m) {
		m.setAttribute(JumpItemData$ItemAttribute.ShieldBoost, shieldBoost);
	}

}
