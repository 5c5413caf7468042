/*
 * Constant audio source that stores only the reference's id. Unlike animation values it is written
 * under the plain "v" attribute, and it starts as an empty reference.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.framework.library.AudioReference;

public final class AudioValue extends ValueHolder<AudioReference> {

	public AudioValue() {
		super(PropertyType.Audio);
		value = new AudioReference();
	}

	@Override
	protected final AudioReference parseValue(String str) {
		AudioReference audioRef = new AudioReference();
		audioRef.audioId = str;
		return audioRef;
	}

	@Override
	protected final String formatValue(AudioReference value) {
		return value.audioId;
	}
}
