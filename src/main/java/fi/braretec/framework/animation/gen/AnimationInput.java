/*
 * Wraps a property set whose key prefix is the given prefix followed by ":i:", and persists it
 * inside a child node "df". Loading leaves the set as constructed when that child is absent.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.GeneratedAssetData.IOType;
import fi.braretec.utils.XmlNode;

public final class AnimationInput implements GenIoData{	
	private final String prefix;
	public final IOType ioType;
	
	private PropertySet store;

	public AnimationInput(IOType type, String prefix) {
		this.prefix = prefix;
		this.ioType = type;
		// For example, prefix "a" gives the set the prefix "a:i:".
		store = new DefaultPropertySet(prefix + ":i:");
	}

	@Override
	public final void save(XmlNode node) {	
		XmlNode dataNode = node.createChild("df");
		store.save(dataNode);
	}

	@Override
	public final void load(XmlNode node) {
		XmlNode dataNode = node.getChildNamed("df");
		if(dataNode != null)
			store.load(dataNode);
	}

	@Override
	public final PropertySet getData() {
		return store;
	}
}
