/*
 * Holds the vertical spread, burst interval and second-shot frame of a dual-barrel weapon, saved
 * as spx, buin and ses.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

public class JumpItemData$DualBarrelData implements DataSerializer
{
	public float dualBarrelsSpreadY;
	public float burstInterval;
	public int secondShotFrame;
	
	public void save(XmlNode node)
	{
		node.setAttribute("spx", dualBarrelsSpreadY);
		node.setAttribute("buin", burstInterval);
		node.setAttribute("ses", secondShotFrame);

	}


	public void load(XmlNode node)
	{
		// Each value is read back without a fallback value.
		dualBarrelsSpreadY = node.getFloat("spx");
		burstInterval = node.getFloat("buin");
		secondShotFrame = node.getInt("ses");

	}

}
