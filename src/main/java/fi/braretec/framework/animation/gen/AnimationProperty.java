/*
 * Property whose value is an animation reference, saved as an "aid" attribute after the common
 * ValueProperty data.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;

public final class AnimationProperty extends
		ValueProperty<AnimationReference>
{
	public AnimationProperty()
	{
		super(PropertyType.Animation);
		this.value = new AnimationReference();
	}

	@Override
	public final void save(XmlNode data)
	{
		super.save(data);
		// The attribute is written only when an id exists.
		if (value.animationId != null)
		{
			data.setAttribute("aid", value.animationId);
		}
	}

	@Override
	public final void load(XmlNode data)
	{
		super.load(data);
		// Called after super.load, so the name and modifiers are already read.
		this.value.animationId = data.getAttribute("aid");
	}
}
