/*
 * Stores how many bursts a burst energy weapon fires, saved as bu, with 5 as both the initial
 * value and the fallback when bu is missing.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class JumpItemData$BurstFlavorData implements JumpItemData$FlavorData
{

	public int bursts = 5;
	
	public void save(XmlNode node)
	{
		node.setAttribute("bu", bursts);
	}

	
	public void load(XmlNode node)
	{
		bursts = node.getInt("bu", 5);
	}
	
}
