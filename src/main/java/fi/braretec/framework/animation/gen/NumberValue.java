/*
 * Constant number source that starts at 0. It is stored as Float text and read back with
 * Float.parseFloat, which throws on a missing or malformed attribute.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;

public class NumberValue extends ValueHolder<Float> {
	
	public NumberValue() {
		super(PropertyType.Number);
		setHeldValue(0f);
	}

	@Override
	protected final Float parseValue(String str) {
		return Float.parseFloat(str);
	}

	@Override
	protected final String formatValue(Float value) {
		return value.toString();
	}
}
