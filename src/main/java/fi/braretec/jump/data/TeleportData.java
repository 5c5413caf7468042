/*
 * Describes a teleport auxiliary module. Its range and cooldown are saved as ra and co, both load
 * as 0 when absent, and both are copied onto the module as its Range and Cooldown attributes.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.data.JumpItemData.AbstractAuxItemClass;
import fi.braretec.jump.data.JumpItemData.AuxItemType;

import fi.braretec.space.items.ToggleModule;
import fi.braretec.utils.XmlNode;

public class TeleportData extends AbstractAuxItemClass {

	public float cooldown;
	public int range;
	
	public TeleportData() {
		super(AuxItemType.Teleport);
	}

	@Override
	public void save(XmlNode node) {
		super.save(node);
		node.setAttribute("ra", range);
		node.setAttribute("co", cooldown);
	}
	
	@Override
	public void load(XmlNode node) {
		super.load(node);
		range = node.getInt("ra",0);
		cooldown = node.getFloat("co",0);
	}

	@Override
	public void setAttributes(ToggleModule m) {
		m.setAttribute(JumpItemData$ItemAttribute.Range, range);
        m.setAttribute(JumpItemData$ItemAttribute.Cooldown, cooldown);
	}

}
