/*
 * Number operation that parses operation names into NumberOperation values and applies one to a
 * NumberProperty using a float operand. It also builds operands whose value source depends on the
 * operand type.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.animation.gen.Operations.NumberOperation;
import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class NumberOperator extends AbstractOperation
{

	@Override
	protected final Object parseValue(String value) {
		return NumberOperation.valueOf(value);
	}
	
	@Override
	protected final void applyOperation(Property property, Object operation, Operand operand) 
	{
		NumberOperation nop = (NumberOperation) operation;
		// Casts assume a Float operand and a NumberProperty, and the operand is read even for
		// Round, which ignores it.
		float v = (Float)operand.getValue();
		NumberProperty number = (NumberProperty)property;
		switch (nop)
		{
			case Add:
				number.value = number.value + v;
				break;
			case Sub:
				number.value = number.value - v;
				break;
			case Div:
				// Float division by a zero operand gives infinity or NaN rather than throwing.
				number.value = number.value / v;
				break;
			case Mod:
				// Float % keeps the dividend's sign; e.g. -7 % 3 gives -1.
				number.value = number.value % v;
				break;
			case Mul:
				number.value = number.value * v;
				break;
			case Round:
				// Rounds to the nearest int and stores it back as a float; e.g. 2.5 becomes 3.
				number.value = (float) MathUtils.round(number.value);
				break;
			case Set:
				number.value = v;
				break;
			default:
				break;
		
		}
	}

	@Override
	public final Operand<Float> createOperand(OperandType type)
	{
		// Stores the new operand in the inherited operand field before returning it.
		operand = new OperandValue<Float>(type, createSource(type));
		return operand;
	}
	
	public static ValueSource<Float> createSource(OperandType type)
	{
		// An operand type not listed in the switch leaves this null.
		ValueSource<Float> src = null;
		switch (type)
		{
			case Const:
				src = new NumberValue();
				break;
			case Property:
				src = new PropertyValue<Float>(PropertyType.Number);
				break;
			case Random:
				src = new RandomFloat();
				break;
			case If:
				src = new IfOperand<Float>(PropertyType.Number);
				break;
		}
		return src;
	}

}
