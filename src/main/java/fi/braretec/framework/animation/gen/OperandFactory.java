package fi.braretec.framework.animation.gen;

import java.util.Random;

import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.persistence.DataSerializer;

/**
 * Builds operands of a chosen type and binds itself to a target property.
 */
public interface OperandFactory<T, K> extends DataSerializer
{
	public Operand<K> createOperand(OperandType type);

	/** 
	 * @param property Property to attach to
	 * @param resolver Property references can be resolved with the resolver
	 */
	public void attach(Property property, AssetResolver resolver);

	/**
	 * Re-rolls the random parts of the operands this factory owns.
	 */
	public void randomize(Random random);
	

}
