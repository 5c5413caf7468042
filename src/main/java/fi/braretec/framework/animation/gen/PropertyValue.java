/*
 * Value source that takes its value from another property named by a colon-separated id. Loading
 * keeps only the id, and parseValue returns null. setup then resolves the id through the
 * AssetResolver and follows list choices and references down to a value property. The value is
 * kept only if its type matches, and saving writes the id rather than the value.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.gen.Properties.PropertyType;

public final class PropertyValue<T> extends ValueHolder<T>
{
	protected String propertyId;
	
	public PropertyValue(PropertyType type)
	{
		super(type);
	}
	
	@Override
	public final void setup(AssetResolver resolver)
	{
		super.setup(resolver);
		
		Property property = null;
		if (propertyId == null)
		{
			// warn:
			System.out.println("PropertyValue: propertyId null");
		}
		else
		{
			// The first two parts name the property set and the third is the numeric entry id;
			// e.g. a:b:7 looks up entry 7 in set a, b, and fewer parts or a non-number throws.
			String[] ids = propertyId.split(":");
			int pId = Integer.parseInt(ids[2]);
			// find value property by Id
			PropertySet container = resolver.getPropertySet(ids[0], ids[1]);
			if (container != null)
			{
				if (container.getEntryById(pId) != null)
				{
					property = container.getEntryById(pId).getProperty();
				}
			}
			else
			{
				// warn
				System.out.println("PropertyValue: cannot find container:" + propertyId);
			}
		}

		// If any lookup fails, the previous value is kept and a message is printed.
		if (property != null)
		{
			value = readValue(property);
		}
		else
		{
			// warn:
			System.out.println("PropertyValue: did not find property:" + propertyId);
		}
	}
	
	@SuppressWarnings("unchecked")
	private T readValue(Property p)
	{
		Property cl = p;
		// Lists are replaced by their chosen entry and references by their target until a
		// ValueProperty is reached; any other property gives null.
		while (!(cl instanceof ValueProperty))
		{
			
			if (cl.getType() == PropertyType.List)
			{
				cl = ((ListProperty)cl).getChosen();
			}
			else if (cl instanceof ReferenceProperty)
			{
				cl = ((ReferenceProperty)cl).getProperty();
			}
			else
			{
				System.out.println("PropertyValue: cannot get value, property not instance of AbstractProperty " + cl );
				return null;
			}
		}
		
		// The final property's type must equal the PropertyType given at construction, or null is
		// returned.
		if (cl.getType() == type)
		{
			return (T) ((ValueProperty<T>)cl).getValue();
		}
		else
		{
			System.out.println("PropertyValue: cannot get value, type mismatch");
		}
		return null;
	}

	@Override
	protected final T parseValue(String value) 
	{
		propertyId = value;
		return null;
	}

	@Override
	protected final String formatValue(T value)
	{
		return propertyId;
	}

}
