/*
 * Float property that starts at 0 and stores its value as the attribute "n" after the common
 * ValueProperty data.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;

public final class NumberProperty extends ValueProperty<Float>
{
	public NumberProperty()
	{
		super(PropertyType.Number);
		this.value = 0.0f;
	}

	@Override
	public final void save(XmlNode data)
	{
		super.save(data);
		data.setAttribute("n", value);
	}

	@Override
	public final void load(XmlNode data)
	{
		super.load(data);
		this.value = data.getFloat("n");
	}
}
