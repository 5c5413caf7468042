/*
 * Serializable entry pairing a property with the name and integer id that property sets search by.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.persistence.DataSerializer;

public interface PropertyEntry extends DataSerializer
{
	String getName();
	
	Property getProperty();

	int getId();
}
