/*
 * Target field holding an audio reference. setValue ignores references with a null audio id.
 * setFrom copies this field's id into an AudioProperty and ignores other property kinds.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.framework.library.AudioReference;

public final class AudioField extends BaseField<AudioReference>
{
	@Override
	public final void setValue(AudioReference value)
	{
		if (value.audioId != null)
		{
			super.setValue(value);
		}
	}

	public AudioField(String name, String value)
	{
		super(name, PropertyType.Audio);
		this.value = new AudioReference();
		// Starts empty, so the id stays null until a non-null reference is set.
		this.value.audioId = null;
	}

	@Override
	public final void setFrom(Property property)
	{
		if (property instanceof AudioProperty)
		{
			((AudioProperty) property).value.audioId = this.value.audioId;
		}
	}

}
