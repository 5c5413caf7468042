/*
 * Property that holds alternative properties and applies one item chosen at random. randomize
 * stores the resolver and the Random and then picks an item; that item is randomized in turn and
 * announced to listeners. applyTo gives the chosen item this list's name and applies it. With
 * repeat set, it then picks again, so successive applications can differ. The modifier, reset,
 * activation and setFrom methods do nothing.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;
import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;

import java.util.Random;

public final class ListProperty implements Property
{
	private Array<Property> items;
	private Property chosen;
	private boolean repeat;

	private PropertyType listType;

	private String name;

	/**
	 * Kept from randomize so that pickRandom can run again from applyTo when repeat is set.
	 */
	private AssetResolver resolver;

	private Random random;

	private Array<ValueListener> listeners;

	public ListProperty()
	{
		this.items = new Array<Property>(true, 5);
	}

	@Override
	public final void addValueListener(ValueListener listener)
	{
		if (listeners == null)
		{
			listeners = new Array<ValueListener>();
		}
		listeners.add(listener);
	}

	@Override
	public final void removeValueListener(ValueListener listener)
	{
		if (listeners != null)
		{
			listeners.removeValue(listener, true);
		}
	}

	@Override
	public final void save(XmlNode data)
	{
		data.setAttribute("t", PropertyType.List.toString());
		// Without an item type, only the "t" tag is saved.
		if (listType != null)
		{
			data.setAttribute("ct", listType);
			if (repeat)
			{
				data.setAttribute("re", "1");
			}
			XmlNode itemsNode = data.createChild("l");
			for (Property property : items)
			{
				property.save(itemsNode.createChild("p"));
			}
		}
	}

	@Override
	public final void load(XmlNode data)
	{
		// valueOf throws if "ct" is missing or is not a PropertyType name.
		this.listType = Properties.PropertyType.valueOf(data
				.getAttribute("ct"));
		this.repeat = data.getInt("re", 0) == 1;
		XmlNode itemsNode = data.getChildNamed("l");
		if (itemsNode.hasChildren())
		{
			for (XmlNode item : itemsNode.getFirstChild())
			{
				Property property = Properties.loadProperty(item);
				// Items that Properties.loadProperty cannot build are skipped.
				if (property != null)
				{
					items.add(property);
				}
			}
		}
	}

	@Override
	public final PropertyType getType()
	{
		return PropertyType.List;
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
	public final void reset()
	{
	}

	@Override
	public final void setActive(boolean value)
	{
	}

	@Override
	public final void applyTo(FieldRegistry registry)
	{
		// Until randomize has picked an item, chosen is null and nothing is applied.
		if (chosen != null)
		{
			// The chosen item takes the list's name so it looks up the same target field.
			chosen.setName(name);
			chosen.applyTo(registry);
			if (repeat)
			{
				// Picks again after applying, so the next applyTo uses a fresh choice.
				pickRandom();
			}
		}
	}

	private void pickRandom()
	{
		// nextInt(size) returns 0 to size-1; e.g. three items give index 0, 1 or 2. randomize
		// guarantees the list is non-empty and that random is set.
		chosen = items.get(random.nextInt(items.size));
		chosen.randomize(resolver, random);
		if (this.listeners != null)
		{
			for (ValueListener listener : listeners)
			{
				// Listeners receive the chosen Property object, not a plain value.
				listener.onValueChanged(chosen);
			}
		}
	}

	@Override
	public final void randomize(AssetResolver assets, Random random)
	{
		// An empty list leaves chosen, resolver and random unchanged.
		if (items.size != 0)
		{
			this.resolver = assets;
			this.random = random;
			pickRandom();
		}
	}

	@Override
	public final void setName(String name)
	{
		this.name = name;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}

	public final Property getChosen()
	{
		return chosen;
	}

	@Override
	public final Array<OperandFactory<?, ?>> getModifiers()
	{
		// Returns null here, not an empty array.
		return null;
	}

}
