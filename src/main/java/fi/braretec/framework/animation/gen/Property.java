/*
 * Contract for a generator property: a typed, named, serializable value that can be randomized
 * with an AssetResolver, applied to the fields of a FieldRegistry, copied from another property
 * and reset. Modifiers and value listeners can be attached. The list and reference implementations
 * leave several of these methods as no-ops.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.framework.persistence.DataSerializer;

import java.util.Random;

public interface Property extends DataSerializer
{
	PropertyType getType();

	void addModifier(OperandFactory<?, ?> modifier);
	
	void setFrom(Property property);

	void applyTo(FieldRegistry targetFields);

	void randomize(AssetResolver resolver, Random random);

	void reset();

	void addValueListener(ValueListener listener);

	void removeValueListener(ValueListener listener);

	void setName(String name);
	
	String getName();

	void setActive(boolean value);

	Array<OperandFactory<?, ?>> getModifiers();

}
