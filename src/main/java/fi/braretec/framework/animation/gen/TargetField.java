/*
 * Contract for a named, typed slot that properties write values into. setFrom copies the field's
 * value back into a matching property.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;

public interface TargetField<T>
{
	String getName();
	
	PropertyType getType();

	void setValue(T value);

	void setFrom(Property property);
}
