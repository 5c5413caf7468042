/*
 * Base for properties that hold one typed value, sharing modifiers, listeners and XML persistence
 * across the concrete types. load reads the field name and builds modifiers from the "op" children
 * through Properties.createOperation. randomize stores the current value as baseValue, randomizes
 * each modifier and then attaches each one, and finally notifies listeners, so reset can restore
 * the earlier value. applyTo writes the value into the registry field with this name when the
 * types match. setFrom copies a value after unwrapping list choices and references.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.gen.Properties.PropertyType;
import fi.braretec.utils.XmlNode;

import java.util.Random;

public abstract class ValueProperty<T> implements Property
{

	protected String name;
	protected T value;
	private boolean active;
	/**
	 * Null until the first randomize, which makes reset a no-op until then.
	 */
	protected T baseValue;
	protected final PropertyType type;
	/**
	 * Created lazily; null means there are no modifiers, and save and randomize skip it.
	 */
	private Array<OperandFactory<?, ?>> modifiers;
	private ModifierListener listener;
	private Array<ValueListener> valueListeners;

	public final void setListener(ModifierListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void setActive(boolean value)
	{
		this.active = false;
	}

	@Override
	public final void setName(String name)
	{
		this.name = name;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	public ValueProperty(PropertyType type)
	{
		this.type = type;
		this.active = true;
	}

	@Override
	public void save(XmlNode data)
	{
		// Subclasses call this first and then add their own attribute. Modifiers go under one "op"
		// child with a "p" node each, matching load.
		data.setAttribute("t", type);
		if (name != null)
		{
			data.setAttribute("f", name);
		}
		if (modifiers != null)
		{
			XmlNode opsNode = data.createChild("op");
			for (OperandFactory<?, ?> op : modifiers)
			{
				op.save(opsNode.createChild("p"));
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void setFrom(Property property)
	{
		Property currentProperty = property;
		// Unwraps until a ValueProperty is reached. A list delegates to its chosen item through a
		// recursive call, and a resolved reference replaces the current property before the loop
		// runs again.
		while (!(currentProperty instanceof ValueProperty<?>))
		{
			if (currentProperty instanceof ListProperty)
			{
				currentProperty = ((ListProperty) currentProperty)
						.getChosen();
				// If the list has not been randomized, chosen is null, and the recursive call logs
				// a mismatch for null.
				setFrom(currentProperty);
				return;
			}
			else if (currentProperty instanceof ReferenceProperty)
			{
				ReferenceProperty refProperty = (ReferenceProperty) currentProperty;
				Property resolved = refProperty.resolve();
				if (resolved != null)
				{
					currentProperty = resolved;
					continue;
				}
			}
			// Reached for an unresolved reference or any other property kind; the value is left
			// unchanged.
			System.err
					.println("cannot set from property, type mismatch! "
							+ currentProperty);
			return;
		}

		// Only same-type values are copied; e.g. a NumberProperty given to a ColorProperty is
		// ignored even though both hold Float.
		if (currentProperty.getType() == this.type)
		{
			// Assigns the reference, so for object values such as AnimationReference both
			// properties then share one instance.
			this.value = ((ValueProperty<T>) currentProperty).value;
		}
	}

	@Override
	public void load(XmlNode data)
	{
		name = data.getAttribute("f");
		XmlNode ops = data.getChildNamed("op");
		// With no "op" child, modifiers stays null.
		if (ops != null && ops.hasChildren())
		{
			for (XmlNode params : ops.getFirstChild())
			{
				OperandFactory<?, ?> newModifier = Properties.createOperation(this.type, params);
				// Operations that createOperation cannot build are dropped.
				if (newModifier != null)
				{
					if (modifiers == null)
					{
						modifiers = new Array<OperandFactory<?, ?>>(true, 5);
					}
					modifiers.add(newModifier);
				}
			}
		}
	}

	@Override
	public final PropertyType getType()
	{
		return this.type;
	}

	@Override
	public final void addModifier(OperandFactory<?, ?> modifier)
	{
		if (listener != null)
		{
			// The listener is told before the modifier is stored, and with the name current at
			// that moment.
			listener.onModifierAdded(name, modifier);
		}
		if (modifiers == null)
		{
			modifiers = new Array<OperandFactory<?, ?>>(true, 5);
		}
		modifiers.add(modifier);
	}

	@Override
	public final Array<OperandFactory<?, ?>> getModifiers()
	{
		// Creates the list on demand and returns the live field, so additions through it are kept.
		if (modifiers == null)
		{
			modifiers = new Array<OperandFactory<?, ?>>(true, 5);
		}
		return modifiers;
	}

	@Override
	public final void randomize(AssetResolver assets, Random random)
	{
		// Captures the value before any modifier is attached; reset restores it.
		baseValue = value;
		if (modifiers != null)
		{
			// Two passes: every modifier randomizes first, and only then is each attached to this
			// property with the resolver.
			for (OperandFactory<?, ?> op : modifiers)
			{
				op.randomize(random);
			}
			for (OperandFactory<?, ?> op : modifiers)
			{
				op.attach(this, assets);
			}
		}
		if (this.valueListeners != null)
		{
			for (ValueListener listener : valueListeners)
			{
				// Listeners receive the value read after all modifiers are attached.
				listener.onValueChanged(value);
			}
		}
	}

	@Override
	public final void addValueListener(ValueListener listener)
	{
		if (valueListeners == null)
		{
			valueListeners = new Array<ValueListener>();
		}
		valueListeners.add(listener);
	}

	@Override
	public final void removeValueListener(ValueListener listener)
	{
		if (valueListeners != null)
		{
			valueListeners.removeValue(listener, true);
		}
	}

	@Override
	public final void reset()
	{
		if (this.baseValue != null)
		{
			this.value = baseValue;
		}
	}

	public final T getValue()
	{
		return value;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void applyTo(FieldRegistry registry)
	{
		TargetField field = registry.getField(name);
		if (field == null)
		{
			// A missing field is logged and skipped.
			System.err.println("Properties:could not find field:" + name);
		}
		else
		{
			try
			{
				// The type check guards the raw setValue; e.g. a Number property aimed at a Color
				// field logs a mismatch instead of writing a Float.
				if (field.getType() == this.type)
				{
					field.setValue(value);
				}
				else
				{
					System.err.println("Properties:cannot apply to asset, type mismatch");
				}
			} catch (ClassCastException e)
			{
				e.printStackTrace();
			}
		}
	}
}
