/*
 * A contract for objects that read their state from an XmlNode and write it back into one.
 */
package fi.braretec.framework.persistence;

import fi.braretec.utils.XmlNode;

public interface DataSerializer {
	
	public void load(XmlNode data);
	public void save(XmlNode data);
}
