/*
 * Property that points at an entry of another property set through a reference string
 * "set:group:id". randomize only records the AssetResolver, which findEntry needs to fetch the
 * set, so applyTo, resolve and getProperty need randomize to have run first. applyTo lends this
 * reference's name to the target property for one application. It saves under type tag "del" with
 * the reference in "dpi" and the field name in "f".
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;

import java.util.Random;

public final class ReferenceProperty implements Property
{

	private String reference;
	private AssetResolver resolver;
	private String name;

	@Override
	public final void save(XmlNode data)
	{
		data.setAttribute("t", "del");
		data.setAttribute("dpi", reference);
		data.setAttribute("f", name);
	}

	@Override
	public final void addValueListener(ValueListener listener)
	{
	}

	@Override
	public final void removeValueListener(ValueListener listener)
	{
	}

	@Override
	public final void load(XmlNode data)
	{
		reference = data.getAttribute("dpi");
		name = data.getAttribute("f");
	}

	@Override
	public final PropertyType getType()
	{
		// Has no PropertyType of its own.
		return null;
	}

	@Override
	public final void addModifier(OperandFactory<?, ?> modifier)
	{
	}

	@Override
	public final void setFrom(Property property)
	{
	}

	@Override
	public final void applyTo(FieldRegistry registry)
	{
		PropertyEntry entry = findEntry();
		if (entry != null)
		{
			Property property = entry.getProperty();
			// Uses the name so the target property looks up this reference's field.
			property.setName(name);
			property.applyTo(registry);
			// Resets the name to null, not to any earlier name, so the set's property does not
			// keep this field name.
			property.setName(null);
		}
	}

	public final Property resolve()
	{
		PropertyEntry entry = findEntry();
		return entry != null ? entry.getProperty() : null;
	}

	// reference format: "<set>:<group>:<entry id>"
	private PropertyEntry findEntry()
	{
		// E.g. "fx:sparks:3" gives set "fx", group "sparks" and id 3. Fewer than three parts
		// throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
		// NumberFormatException.
		String[] split = reference.split(":");
		String propertySet = split[0];
		String propertySetId = split[1];
		PropertySet ps = resolver
				.getPropertySet(propertySet, propertySetId);
		return ps != null ? ps.getEntryById(Integer.parseInt(split[2]))
				: null;
	}

	@Override
	public final void randomize(AssetResolver resolver, Random random)
	{
		// Only keeps the resolver; the referenced property is not randomized here.
		this.resolver = resolver;
	}

	@Override
	public final void reset()
	{
	}

	@Override
	public final Array<OperandFactory<?, ?>> getModifiers()
	{
		return null;
	}

	public final Property getProperty()
	{
		PropertyEntry entry = findEntry();
		// Unlike resolve, this has no null check, so a missing set or id throws
		// NullPointerException.
		return entry.getProperty();
	}

	@Override
	public final void setName(String name)
	{
		this.name = name;
	}

	@Override
	public final void setActive(boolean value)
	{
	}

	@Override
	public final String getName()
	{
		return name;
	}
}
