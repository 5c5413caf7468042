/*
 * Name-keyed lookup of target fields that properties write into, with clearing and access to its
 * properties; it is also a DataSerializer.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.persistence.DataSerializer;

public interface FieldRegistry extends DataSerializer
{

	TargetField<?> getField(String key);

	void clear();

	Array<Property> getProperties();

}
