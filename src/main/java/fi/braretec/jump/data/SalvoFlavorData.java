/*
 * Stores a salvo's bullet count and spread. A load without b gives 1 bullet, not the initial 3.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class SalvoFlavorData implements JumpItemData$FlavorData {
	
	public int bullets = 3;
	public float spread = 25;

	@Override
	public void save(XmlNode node) {
		node.setAttribute("b", bullets);
		node.setAttribute("bsp", spread);
	}

	@Override
	public void load(XmlNode node) {
		bullets = node.getInt("b", 1);
		spread = node.getFloat("bsp");
	}
	

}
