/*
 * Operation node that edits a color property held as libGDX packed float bits. applyOperation
 * unpacks the property and, for color operands, the operand. It then multiplies or adds the
 * channels, brightens or darkens toward white, or shifts one HSV component. Finally it clamps the
 * result and writes it back. createOperand picks the operand source by the current operator, so it
 * relies on load having parsed "t" into value first.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.Color;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.gen.Operations.ColorOperation;
import fi.braretec.framework.animation.gen.Operations.OperandType;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.ColorConverter;
import fi.braretec.utils.HsvColor;

public final class ColorOperationNode extends AbstractOperation<ColorOperation, Float> {
	
	@Override
	protected final ColorOperation parseValue(String str) {		
		return ColorOperation.valueOf(str);
	}

	@Override
	protected final void applyOperation(Property property, ColorOperation operator, Operand<Float> operand) {
		float secondary = (Float)operand.getValue();
		
		ColorProperty colorProp = (ColorProperty)property;		
		// The packed float is decoded into a mutable Color so channels can be combined one at a
		// time.
		Color color = Bone.decodeColor(colorProp.getFloatValue());
		HsvColor hsv;
		Color otherColor;				
		
		switch(operator) {
		case Multiply: 					
			otherColor = Bone.decodeColor(secondary);
			color.r*= otherColor.r; 
			color.g*= otherColor.g; 
			color.b*= otherColor.b;
			color.a*= otherColor.a;
			break;
		case Add: 					
			otherColor = Bone.decodeColor(secondary);
			color.r+= otherColor.r; 
			color.g+= otherColor.g; 
			color.b+= otherColor.b;
			color.a+= otherColor.a;
			break;
		// Darken reuses brighten with the amount negated, pulling channels down instead of toward
		// white.
		case Darken: brighten(color, -secondary);
		break;
		case Brighten: brighten(color, secondary);
		break;
			
		// HSV changes use the operand as a plain number added to one component, and the color is
		// then rebuilt from the changed HSV.
		case ChangeV: hsv = ColorConverter.toHsv(color);
			hsv.value+= secondary;
			ColorConverter.setColorFromHsv(hsv, color);			
		break;
		case ChangeH: hsv = ColorConverter.toHsv(color);
			hsv.hue+= secondary;
			ColorConverter.setColorFromHsv(hsv, color);			
		break;
		case ChangeS: hsv = ColorConverter.toHsv(color);
			hsv.saturation+= secondary;
			ColorConverter.setColorFromHsv(hsv, color);			
		break;	
		}
		// Clamping keeps channels within 0 to 1 after Add or a strong brighten. For example, a red
		// of 0.7 plus 0.6 gives 1.3, which is clamped to 1.
		color.clamp();
		colorProp.setColor(color);	
	}

	@Override
	public final Operand<Float> createOperand(OperandType type) {
		// The operator must already be set, which AbstractOperation.load ensures by parsing it
		// before calling this method.
		ColorOperation op = (ColorOperation)value;
		// HSV changes take a plain number instead of a color
		boolean hsv = op == ColorOperation.ChangeV || op == ColorOperation.ChangeH || op == ColorOperation.ChangeS;		
		if(hsv) operand = new OperandValue<Float>(type, NumberOperator.createSource(type));
		else operand = new OperandValue<Float>(type, createSource(type));
		return operand;
	}

	public static ValueSource<Float> createSource(OperandType type) {
		ValueSource<Float> operand = null;
		switch(type) {
		case Property: operand = new PropertyValue<Float>(PropertyType.Color);
			break;
		case Const: operand = new ColorValue();
			break;
		case Random: operand = new RandomColor();
			break;
		case If: operand = new IfOperand<Float>(PropertyType.Color);
			break;
		}
		return operand;
	}
	
	/**
	 * Moves each RGB channel a tenth of value of the way toward just above 1, and leaves alpha
	 * unchanged. For example, value 5 scales to 0.5, so a red of 0.2 becomes 0.2 + 0.5 × 0.8001 =
	 * 0.60005.
	 */
	private static void brighten(Color color, float value) {
		value*= 0.1f;
		color.r = color.r + value*(1.0001f - color.r);
		color.g = color.g + value*(1.0001f - color.g);
		color.b = color.b + value*(1.0001f - color.b);
	}

}
