/*
 * Named, ordered collection of property entries kept in XML. save writes a "dpi" attribute and one
 * "d" child per entry. load iterates from data's first child, building a PropertyEntryImpl for
 * each node and appending it, so loading twice keeps the earlier entries. Lookups by name or id
 * scan in order and return the first match or null. randomize and reset pass through to every
 * entry's property.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.utils.XmlNode;

import java.util.Random;

public final class DefaultPropertySet implements PropertySet
{
	private int dpi;
	private Array<PropertyEntry> entries;
	private final String name;

	public DefaultPropertySet(String name)
	{
		this.name = name;
		// Ordered array with an initial capacity of 5, so entries keep the order they were loaded
		// in.
		entries = new Array<PropertyEntry>(true, 5);
	}

	@Override
	public final Property getProperty(String name)
	{
		for(PropertyEntry entry : entries)
		{
			// The name argument must not be null, because equals is called on it.
			if(name.equals(entry.getName()))
			{
				return entry.getProperty();
			}
		}
		return null;
	}

	@Override
	public final void save(XmlNode data)
	{
		data.setAttribute("dpi", dpi);
		for(PropertyEntry entry : entries)
		{
			entry.save(data.createChild("d"));	
		}
	}

	@Override
	public final void load(XmlNode data)
	{
		// Defaults to 0 when the attribute is missing.
		this.dpi = data.getInt("dpi", 0);
		if (data.hasChildren())
		{
			for (XmlNode item : data.getFirstChild())
			{
				PropertyEntry newItem = new PropertyEntryImpl();
				newItem.load(item);
				this.entries.add(newItem);
			}
		}
	}

	@Override
	public final Array<PropertyEntry> getEntries()
	{
		return entries;
	}

	@Override
	public final PropertyEntry getEntryById(int id)
	{
		for (int i = 0; i < entries.size; i++)
		{
			PropertyEntry entry = entries.get(i);
			// With duplicate ids, the earliest entry wins.
			if (entry.getId() == id)
			{
				return entry;
			}
		}
		return null;
	}

	@Override
	public final void randomize(AssetResolver resolver, Random random)
	{
		for (PropertyEntry entry : entries)
		{
			entry.getProperty().randomize(resolver, random);
		}
	}

	@Override
	public final void reset()
	{
		for (PropertyEntry entry : entries)
		{
			entry.getProperty().reset();
		}
	}
}
