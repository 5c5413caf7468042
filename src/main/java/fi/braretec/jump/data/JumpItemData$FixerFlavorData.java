/*
 * Stores a healing amount for a weapon flavor, saved as heal. It starts at 25, but a load without
 * heal gives 0.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class JumpItemData$FixerFlavorData implements JumpItemData$FlavorData
{

	public float healing = 25;

	public void save(XmlNode node)
	{
		node.setAttribute("heal", healing);
	}


	public void load(XmlNode node)
	{
		healing = node.getFloat("heal", 0);
	}

}
