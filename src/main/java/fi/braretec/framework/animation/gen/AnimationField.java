/*
 * Target field holding an animation reference. setValue ignores references whose animation id is
 * null. setFrom copies this field's id into an AnimationProperty and ignores any other property
 * kind.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class AnimationField extends BaseField<AnimationReference>
{
	@Override
	public final void setValue(AnimationReference value)
	{
		if (value.animationId != null)
		{
			super.setValue(value);
		}
	}

	public AnimationField(String name, String value)
	{
		super(name, PropertyType.Animation);
		this.value = new AnimationReference();
		// Starts with an empty reference, so setFrom copies a null id until a real value is set.
		this.value.animationId = null;
	}

	@Override
	public final void setFrom(Property property)
	{
		if (property instanceof AnimationProperty)
		{
			((AnimationProperty) property).value.animationId = this.value.animationId;
		}
	}

}
