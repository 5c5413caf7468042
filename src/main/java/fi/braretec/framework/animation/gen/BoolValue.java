/*
 * Constant boolean source saved as "1" or "0". Any other stored text, including a missing
 * attribute, reads back as false.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;

public class BoolValue extends ValueHolder<Boolean> {

	public BoolValue() {
		super(PropertyType.Boolean);
		setHeldValue(false);
	}

	@Override
	protected final Boolean parseValue(String str) {
		return "1".equals(str)?true:false;
	}

	@Override
	protected final String formatValue(Boolean value) {
		return value?"1":"0";
	}
}
