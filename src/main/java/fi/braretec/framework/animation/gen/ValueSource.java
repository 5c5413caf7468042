/*
 * Serializable source of a typed value that can be resolved through an AssetResolver,
 * re-randomized, or set directly.
 */
package fi.braretec.framework.animation.gen;

import java.util.Random;

import fi.braretec.framework.persistence.DataSerializer;

public interface ValueSource<T> extends DataSerializer
{

	public T getValue();
	void setup(AssetResolver resolver);
	void randomize(Random random);
	void setValue(Object o);
}
