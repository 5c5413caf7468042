/*
 * Typed operand that exposes its value source, resolves references through an AssetResolver, can
 * be re-randomized, and reports its value and type.
 */
package fi.braretec.framework.animation.gen;

import java.util.Random;

import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.persistence.DataSerializer;

public interface Operand<T> extends DataSerializer
{

	/**
	 * @return the source
	 */
	public ValueSource<T> getSource();
	
	public void setup(AssetResolver resolver);

	public void randomize(Random random);

	
	public T getValue();
	public OperandType getOperandType();
}
