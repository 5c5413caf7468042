package fi.braretec.jump;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

/**
 * Serializer that writes its single XML node as a child of the save root and reads back the root's
 * first child.
 */
public final class SaveData implements DataSerializer {

	public XmlNode data;

	@Override
	public final void save(XmlNode root) {
		root.addChild(data);
	}

	@Override
	public final void load(XmlNode root) {
		data = root.getChild(0);
	}

}
