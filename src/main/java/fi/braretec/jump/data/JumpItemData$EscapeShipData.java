/*
 * Defines the escape ship auxiliary item, which carries a wapor sprite saved and loaded alongside
 * the base aux data, and sets no toggle module attributes.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.XmlNode;

public class JumpItemData$EscapeShipData extends JumpItemData.AbstractAuxItemClass
{
	
	public SpriteElement wapor = new SpriteElement();
	
	public JumpItemData$EscapeShipData()
	{
		super(JumpItemData.AuxItemType.EscapeShip);
	}
	
	public void save(XmlNode node)
	{
		super.save(node);
		// The sprite is written only when its animation has an id. load fills the same sprite
		// object from a wa child when there is one.
		if (wapor.animation.animationId != null) 
			wapor.saveTo(node);
	}

	public void load(XmlNode node)
	{
		super.load(node);
		if (node.hasChildren()) 
		{
			XmlNode wa = node.getChildNamed("wa");
			if (wa != null) wapor.loadFrom(wa);
		}
	}

	public void setAttributes(ToggleModule attr)
	{
	}
	

}
