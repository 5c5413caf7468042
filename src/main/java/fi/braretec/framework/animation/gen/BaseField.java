/*
 * Shared storage for target fields: a name, a PropertyType and a value. Subclasses can override
 * setValue to filter input, as the reference fields do.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;

public abstract class BaseField<T> implements TargetField<T>
{

	public BaseField(String name, PropertyType type)
	{
		this.name = name;
		this.type = type;
	}
	
	protected PropertyType type;
	protected String name;
	protected T value;
	
	/**
	 * Compared against a property's type in ValueProperty.applyTo before any value is written.
	 */
	@Override
	public final PropertyType getType() 
	{
		return type;
	}

	@Override
	public void setValue(T value) 
	{
		this.value = value;
	}
	
	public T getValue()
	{
		return this.value;
	}

	@Override
	public final String getName() 
	{
		return this.name;
	}
}
