/*
 * Serializable holder of one name string that hands both saving and loading to XmlUtils, passing
 * itself and the node.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.utils.XmlNode;

public final class NamedData implements DataSerializer
{
	public String name;

	@Override
	public final void save(XmlNode node)
	{
		fi.braretec.utils.XmlUtils.toXml(this, node);
	}

	@Override
	public final void load(XmlNode node)
	{
		fi.braretec.utils.XmlUtils.fromXml(this, node);
	}

}
