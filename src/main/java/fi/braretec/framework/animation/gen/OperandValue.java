/*
 * Pairs an operand type with the value source built for it and passes randomize, setup, load and
 * value reads to that source. save writes the type as attribute "o" ahead of the source's own
 * attributes. AbstractOperation.load reads that attribute to rebuild the pair.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.utils.XmlNode;
import java.util.Random;

public final class OperandValue<T> implements Operand<T> {
	private final OperandType operandType;
	private final ValueSource<T> operand;
	
	public OperandValue(OperandType type, ValueSource<T> source) {
		this.operandType = type;
		this.operand = source;
	}

	@Override
	public final void randomize(Random rnd) {
		operand.randomize(rnd);
	}

	@Override
	public final void save(XmlNode node) {
		node.setAttribute("o", operandType.toString());
		operand.save(node);
		
	}

	@Override
	public final void setup(AssetResolver resolver) {
		operand.setup(resolver);
	}

	/**
	 * The type is fixed at construction, so only the source reads anything here.
	 */
	@Override
	public final void load(XmlNode node) {
		
		operand.load(node);
	}

	@Override
	public final ValueSource<T> getSource() {
		return operand;
	}

	@Override
	public final OperandType getOperandType() {
		return operandType;
	}

	@Override
	public final T getValue() {
		return operand.getValue();
	}
	
}
