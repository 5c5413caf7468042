/*
 * Stores a shield regen rate in sr. It starts at 25 but loads as 0 when sr is absent.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class ShielderFlavorData implements JumpItemData$FlavorData{
	
	public float shieldRegen = 25;

	@Override
	public void save(XmlNode node) {
		node.setAttribute("sr", shieldRegen);
	}

	@Override
	public void load(XmlNode node) {
		shieldRegen = node.getFloat("sr", 0);
	}

}
