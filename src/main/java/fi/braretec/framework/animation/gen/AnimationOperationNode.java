/*
 * Operation node that replaces an animation property's reference with the one its operand yields.
 * createSource maps an operand type to a value source: a property lookup, a constant reference, or
 * a conditional. Any other type yields null. parseValue rebuilds the operator from its enum
 * constant name.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.AnimationReference;
import fi.braretec.framework.animation.gen.Operations.AnimationOperation;
import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class AnimationOperationNode extends AbstractOperation<AnimationOperation, AnimationReference> {

	@Override
	protected final AnimationOperation parseValue(String str) {
		return AnimationOperation.valueOf(str);
	}

	@Override
	protected final void applyOperation(Property property, AnimationOperation operator, Operand<AnimationReference> operand) {
		AnimationProperty animProperty = (AnimationProperty)property;				
		AnimationReference secondary = (AnimationReference)operand.getValue();
		
		// An operand reference without an id leaves the property unchanged.
		if(secondary.animationId != null) {
			// Only Set changes the property; any other operator falls through with no effect.
			switch(operator) {
			case Set: animProperty.value = secondary; break;			
			}
		}
	}

	@Override
	public final Operand<AnimationReference> createOperand(OperandType type) {		
		operand = new OperandValue<AnimationReference>(type, createSource(type));
		return operand;
	}

	public static ValueSource<AnimationReference> createSource(OperandType type) {
		ValueSource<AnimationReference> operand = null;
		switch(type) {
		case Property: operand = new PropertyValue<AnimationReference>(PropertyType.Animation);
			break;
		case Const: operand = new AnimationValue();
			break;		
		case If: operand = new IfOperand<AnimationReference>(PropertyType.Animation);
			break;
		}
		return operand;
	}

}
