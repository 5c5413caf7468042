/*
 * Persists a mission object's progress values to and from an XML node, separately from its
 * definition.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public interface Missions$SaveValueable {
		
	void loadValues(XmlNode node);
	
	void saveValues(XmlNode node);
	
}
