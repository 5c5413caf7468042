/*
 * Callback given the new value after a property is randomized; ListProperty passes its newly
 * chosen Property instead.
 */
package fi.braretec.framework.animation.gen;

public interface ValueListener
{
	void onValueChanged(Object newValue);
}
