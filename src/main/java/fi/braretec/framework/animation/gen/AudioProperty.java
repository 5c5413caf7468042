/*
 * Property whose value is an audio reference. It is saved as an "auid" attribute after the common
 * ValueProperty data.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.framework.library.AudioReference;
import fi.braretec.utils.XmlNode;

public final class AudioProperty extends
		ValueProperty<AudioReference>
{
	public AudioProperty()
	{
		super(PropertyType.Audio);
		this.value = new AudioReference();
	}

	@Override
	public final void save(XmlNode data)
	{
		super.save(data);
		// The attribute is written only when an id is present.
		if (value.audioId != null)
		{
			data.setAttribute("auid", value.audioId);
		}
	}

	@Override
	public final void load(XmlNode data)
	{
		super.load(data);
		this.value.audioId = data.getAttribute("auid");
	}
}
