/*
 * Color property whose value is a packed float. save writes it as an int color under "col" and
 * load converts it back. applyTo sends the raw float to a ColorField and a decoded Color to any
 * other field, without the type check ValueProperty.applyTo makes.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.NumberUtils;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;

public final class ColorProperty extends ValueProperty<Float>
{

	public ColorProperty()
	{
		super(PropertyType.Color);
		// Defaults to white until load or setColor replaces it.
		this.value = Color.WHITE.toFloatBits();
	}

	public final float getFloatValue()
	{
		return value;
	}
	
	public final void setColor(Color color)
	{
		this.value = color.toFloatBits();
	}

	@Override
	public final void save(XmlNode data)
	{
		super.save(data);
		// Converts to an int color so the attribute holds an integer instead of float bits.
		data.setAttribute("col", NumberUtils.floatToIntColor(value));
	}

	@Override
	public final void load(XmlNode data)
	{
		super.load(data);
		this.value = NumberUtils.intToFloatColor(data.getInt("col"));
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public final void applyTo(FieldRegistry registry)
	{
		TargetField field = registry.getField(name);
		if (field == null)
		{
			// A missing field is only logged, and nothing is written.
			System.err.println("ColorProperty:could not find field:"
					+ name);
		}
		else
		{
			try
			{
				if(field instanceof ColorField)
				{
					ColorField cf = (ColorField)field;
					// Writes the packed float directly, so there is no decode and re-encode.
					cf.packedColor = this.value;
				}
				else
				{
					// A field that narrows setValue's parameter, such as AnimationField, throws
					// ClassCastException on a Color; the catch below prints it.
					field.setValue(Bone.decodeColor(this.value));
				}
			} catch (ClassCastException e)
			{
				e.printStackTrace();
			}
		}
	}
}
