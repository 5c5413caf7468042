package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;

/**
 * Boolean property saved as the attribute v="1" only when true.
 */
public final class BooleanProperty extends ValueProperty<Boolean>
{
	public BooleanProperty()
	{
		super(PropertyType.Boolean);
		this.value = false;
	}

	@Override
	public final void save(XmlNode data)
	{
		super.save(data);
		if(value)
		{
			data.setAttribute("v","1");
		}
	}

	@Override
	public final void load(XmlNode data)
	{
		super.load(data);
		// A missing attribute falls back to 0, so anything but 1 loads as false.
		this.value = data.getInt("v",0) == 1;
	}
}
