package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;

/**
 * Boolean target field. setFrom writes its value into a BooleanProperty and ignores other property
 * kinds.
 */
public final class BooleanField extends BaseField<Boolean>
{

	public BooleanField(String name, boolean value)
	{
		super(name, PropertyType.Boolean);
		this.value = false;
	}

	public final void setFrom(Property property)
	{
		if (property instanceof BooleanProperty)
		{
			((BooleanProperty) property).value = this.value;
		}
	}

}
