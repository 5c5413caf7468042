/*
 * Color target field that keeps its color as a packed float rather than in the inherited value,
 * and also acts as a TintSource. setValue packs a Color, getValue and getColor decode it through
 * Bone.decodeColor, and setFrom copies the packed float into a ColorProperty.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.Color;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class ColorField extends BaseField<Color> implements TintSource
{
	/**
	 * Starts as packed white. ColorProperty.applyTo writes this field directly.
	 */
	float packedColor = Color.WHITE.toFloatBits();

	@Override
	public final void setValue(Color value)
	{
		this.packedColor = value.toFloatBits();
	}
	
	@Override
	public final Color getValue()
	{
		return Bone.decodeColor(packedColor);
	}


	public ColorField(String name)
	{
		super(name, PropertyType.Color);
	}

	@Override
	public final float getPackedColor()
	{
		return packedColor;
	}

	public final Color getColor()
	{
		return Bone.decodeColor(packedColor);
	}

	public final void setPackedColor(float color)
	{
		this.packedColor = color;
	}

	public final void setFrom(Property property)
	{
		if (property instanceof ColorProperty)
		{
			((ColorProperty) property).value = this.packedColor;
		}
	}

}
