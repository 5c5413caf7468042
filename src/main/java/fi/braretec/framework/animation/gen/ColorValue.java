/*
 * Constant color source holding packed float bits, white by default. Its text form is the decoded
 * color's string, and it is parsed back with Color.valueOf.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.Color;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.gen.Properties.PropertyType;

public class ColorValue extends ValueHolder<Float> {
	
	public ColorValue() {
		super(PropertyType.Color);
		value = Color.WHITE.toFloatBits();
	}

	@Override
	protected final Float parseValue(String str) {
		return Color.valueOf(str).toFloatBits();
	}

	@Override
	protected final String formatValue(Float value) {
		return Bone.decodeColor(value).toString();
	}
}
