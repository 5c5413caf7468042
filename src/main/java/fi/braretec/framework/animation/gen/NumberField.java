/*
 * Float target field. setFrom copies its value into a NumberProperty and ignores other property
 * kinds.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class NumberField extends BaseField<Float>
{

	public NumberField(String name, float value)
	{
		super(name, PropertyType.Number);
		this.name = name;
		this.value = value;
	}

	@Override
	public final void setFrom(Property property)
	{
		if (property instanceof NumberProperty)
		{
			((NumberProperty) property).value = this.value;
		}
	}

}
