/*
 * Operation node that replaces an audio property's reference with the one its operand yields.
 * createSource maps Property, Const and If to a property lookup, a constant reference or a
 * conditional, and returns null for any other type. parseValue restores the operator by enum name.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Operations.AudioOperation;
import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.framework.library.AudioReference;

public final class AudioOperationNode extends AbstractOperation<AudioOperation, AudioReference> {

	@Override
	protected final AudioOperation parseValue(String str) {
		return AudioOperation.valueOf(str);
	}

	@Override
	protected final void applyOperation(Property property, AudioOperation operator, Operand<AudioReference> operand) {
		AudioProperty audioProp = (AudioProperty)property;				
		AudioReference secondary = (AudioReference)operand.getValue();
		
		// An operand reference with a null id leaves the property untouched.
		if(secondary.audioId != null) {
			// Set is the only operator handled; others leave the value as is.
			switch(operator) {
			case Set: audioProp.value = secondary; break;			
			}
		}
	}

	@Override
	public final Operand<AudioReference> createOperand(OperandType type) {				
		operand = new OperandValue<AudioReference>(type, createSource(type));
		return operand;
	}

	public static ValueSource<AudioReference> createSource(OperandType type) {
		ValueSource<AudioReference> operand = null;
		switch(type) {
		case Property: operand = new PropertyValue<AudioReference>(PropertyType.Audio);
			break;
		case Const: operand = new AudioValue();
			break;	
		case If: operand = new IfOperand<AudioReference>(PropertyType.Audio);
			break;	
		}
		return operand;
	}

}
