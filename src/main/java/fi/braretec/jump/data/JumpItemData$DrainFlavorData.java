/*
 * Stores a drain percentage for a weapon flavor, saved as dr. It starts at 75, while a load
 * without dr gives 0.5.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class JumpItemData$DrainFlavorData implements JumpItemData$FlavorData
{

	public float drainPercent = 0.75f * 100;

	public void save(XmlNode node)
	{
		node.setAttribute("dr", drainPercent);
	}

	
	public void load(XmlNode node)
	{
		drainPercent = node.getFloat("dr", 0.5f) ;
	}
	
}
