/*
 * Base for operation nodes that pair an operator of type T, read from attribute "t", with one
 * operand producing K. load parses the operator first and only then asks the subclass's
 * createOperand to build the operand for the type named in "o", so a subclass may choose the
 * operand by operator. attach sets the operand up against the resolver and calls applyOperation,
 * but skips it when the operand's value is null or when a conditional operand's condition is
 * false.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.utils.XmlNode;
import java.util.Random;

public abstract class AbstractOperation<T, K> implements OperandFactory<T, K> {
	protected T value;		
	protected Operand<K> operand;
	
	@Override
	public void save(XmlNode node) {
		node.setAttribute("t", this.value.toString());
		if(operand != null)
			operand.save(node);
	}
	
	@Override
	public void load(XmlNode node) {			
		value = parseValue(node.getAttribute("t"));	
		createOperand(OperandType.valueOf(node.getAttribute("o")));
		if(operand != null) {
			operand.load(node);
			// The parsed operator is handed to the operand's source, which keeps it as its owner.
			operand.getSource().setValue(value);
		}
	}
	
	@Override
	public final void randomize(Random rnd) {
		operand.randomize(rnd);		
	}
	
	@Override
	public final void attach(Property property, AssetResolver resolver) {
		if(operand != null) {		
			operand.setup(resolver);
			if(operand.getValue() != null) {				
				if(operand.getOperandType() == OperandType.If) {
					// conditional operands apply only when their condition holds
					IfOperand<?> ifOperand = (IfOperand<?>)operand.getSource();
					if(ifOperand.evaluateCondition(resolver)) {
						applyOperation(property, value, operand);
						return;
					}
					return;
				} 
				applyOperation(property, value, operand);
			}							
		}
	}
	
	protected abstract void applyOperation(Property property, T operator, Operand<K> operand);
	protected abstract T parseValue(String str);
	
}
