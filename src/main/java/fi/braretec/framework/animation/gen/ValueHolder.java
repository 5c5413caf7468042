/*
 * Base for value sources in which subclasses only convert between the held value and text, while
 * this class keeps that text in a single attribute. Randomize and setup do nothing here, so
 * constant values stay fixed.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;
import java.util.Random;

public abstract class ValueHolder<T> implements ValueSource<T> {
	protected T value;
	protected PropertyType type;
	
	private Object owner;
	
	public ValueHolder(PropertyType type) {
		this.type = type;
	}
	
	@Override
	public final void setValue(Object owner) {
		this.owner = owner;
	}
	
	@Override
	public void save(XmlNode node) {
		// animation references are stored under their own attribute
		String name = "v";
		if(type == PropertyType.Animation) name = "aid";
		
		// A null value is printed to standard output, and no attribute is written. PropertyValue
		// instances skip this check and go straight to formatValue.
		if(value == null && !(this instanceof PropertyValue)) {
			 System.out.println("AbstractValueHolder: value null. " + this);
		} else node.setAttribute(name, formatValue(value));
	}
	
	@Override
	public void randomize(Random rnd) {		
	}
	
	@Override
	public void setup(AssetResolver animation) {		
	}
	
	@Override
	public void load(XmlNode node) {
		// The attribute chosen here must match the one used in save, or animation values written
		// under "aid" would be read from "v".
		String str = node.getAttribute((type == PropertyType.Animation)?"aid":"v");
		value = parseValue(str);	
	}
	
	public final void setHeldValue(T value) {
		this.value = value;
	}
	
	protected abstract T parseValue(String str);
	protected abstract String formatValue(T value);
	
	@Override
	public T getValue() {
		return value;
	}
}
