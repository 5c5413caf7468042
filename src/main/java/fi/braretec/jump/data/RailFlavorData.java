/*
 * Stores a rail weapon's gradient time in grdt and reads 0.1 when the attribute is absent.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class RailFlavorData implements JumpItemData$FlavorData {

    public float gradientTime;
    
	@Override
	public void save(XmlNode node) {
		node.setAttribute("grdt", gradientTime);
	}

	@Override
	public void load(XmlNode node) {
		gradientTime = node.getFloat("grdt",0.1f);
	}

}
