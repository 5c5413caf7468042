/*
 * Conditional value source built from an inner source and a property path. load rebuilds the inner
 * source from the "ov" operand type, using the factory for the property type this instance was
 * created with, and then loads it from the child "v". save writes these attributes back only when
 * an inner source exists. Reading the value, randomizing and setup are all passed to the inner
 * source. evaluateCondition reads the boolean that the path points to.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;
import java.util.Random;

public final class IfOperand<T> implements ValueSource<T> {

	private Operations.OperandType operandType;
	private String propertyPath;	
	private PropertyType propertyType;
	private ValueSource<T> operand;
	
	private Object owner;

	public IfOperand(PropertyType type) {
		this.propertyType = type;
	}
	
	public final boolean evaluateCondition(AssetResolver animation) {
		// The condition defaults to false when the path, the set or the entry is missing, or when
		// the property is not boolean.
		boolean result = false;
		
		if(propertyPath != null) {
			// path is contextId:templateId:propertyId
			String[] arr = propertyPath.split(":");
			String contextId = arr[0];
			String tmplId = arr[1];
			int propId = Integer.parseInt(arr[2]);
	
			PropertySet propSet = animation.getPropertySet(contextId, tmplId);
			if(propSet != null && propSet.getEntryById(propId) != null) {
				Property prop = propSet.getEntryById(propId).getProperty();		
				if(prop instanceof BooleanProperty) {					
					result = ((BooleanProperty)prop).getValue();					
				}
			}
		}
		return result;
	}

	@Override
	public final void save(XmlNode node) {
		if(operand != null) {
			node.setAttribute("o", OperandType.If.toString());
			node.setAttribute("ov", operandType.toString());
			node.setAttribute("p", propertyPath);
			operand.save(node.createChild("v"));
		}
	}

	@Override
	public final void load(XmlNode node) {
		operandType = OperandType.valueOf(node.getAttribute("ov"));		
		operandType = operandType;		
		
		// A property type without a case leaves the inner source null, so the "v" child is then
		// not loaded.
		switch(propertyType) {
		case Animation: operand = (ValueSource<T>) AnimationOperationNode.createSource(operandType);
			break;							
		case Audio: operand = (ValueSource<T>) AudioOperationNode.createSource(operandType);
			break;
		case Boolean: operand = (ValueSource<T>) BoolOperationNode.createSource(operandType);
			break;	
		case Color: operand = (ValueSource<T>) ColorOperationNode.createSource(operandType);
			break;
		case Number: operand = (ValueSource<T>) NumberOperator.createSource(operandType);
			break;				
		}
		propertyPath = node.getAttribute("p");
				
		XmlNode valueNode = node.getChildNamed("v");				
		if(operand != null)
			operand.load(valueNode);
	}

	@Override
	public final T getValue() {		
		return operand.getValue();
	}

	@Override
	public final void randomize(Random rnd) {
		operand.randomize(rnd);
	}

	@Override
	public final void setup(AssetResolver animation) {
		operand.setup(animation);		
	}

	@Override
	public final void setValue(Object owner) {
		this.owner = owner;
	}
	

}
