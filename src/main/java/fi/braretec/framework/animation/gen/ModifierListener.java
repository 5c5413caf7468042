/*
 * Callback given the property name and the modifier each time ValueProperty.addModifier runs.
 */
package fi.braretec.framework.animation.gen;

public interface ModifierListener
{
	void onModifierAdded(String propertyName, OperandFactory<?, ?> operation);
}
