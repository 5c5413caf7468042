/*
 * Operation node that combines a boolean property with its operand's boolean. Set copies the
 * operand, while And and Or merge it with the current value. Not ignores the current value and
 * negates the operand. With a current value of true and an operand of false, And gives false, Or
 * gives true and Not gives true.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Operations.BoolOperation;
import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class BoolOperationNode extends AbstractOperation<BoolOperation, Boolean> {

	@Override
	protected final BoolOperation parseValue(String str) {
		return BoolOperation.valueOf(str);
	}

	@Override
	protected final void applyOperation(Property property, BoolOperation operator, Operand<Boolean> operand) {
	
		BooleanProperty boolProp = (BooleanProperty)property;				
		boolean b = (Boolean)operand.getValue();
		
		boolean result;
		
		switch(operator) {
		case Set: result = b;
		break;		
		case And: result = boolProp.value && b;
		break;
		case Or: result = boolProp.value || b;
		break;
		case Not: result = !b;
		break;
		// Any unlisted operator returns before the property is written.
		default: return;
		}
		boolProp.value = result;
	}

	@Override
	public final Operand<Boolean> createOperand(OperandType type) {				
		operand = new OperandValue<Boolean>(type, createSource(type));
		return operand;
	}

	/**
	 * Besides the property, constant and conditional sources, booleans also accept a Random
	 * source. Any other type yields null.
	 */
	public static ValueSource<Boolean> createSource(OperandType type) {
		ValueSource<Boolean> operand = null;
		switch(type) {
		case Property: operand = new PropertyValue<Boolean>(PropertyType.Boolean);
			break;
		case Const: operand = new BoolValue();
			break;
		case Random: operand = new RandomBoolean();
			break;
		case If: operand = new IfOperand<Boolean>(PropertyType.Boolean);
			break;
		}
		return operand;
	}

}
