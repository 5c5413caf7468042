/*
 * Bundles a minimap with the lifecycle listener registered for it.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.LifecycleListener;

final class ListenerHolder
{
	ListenerHolder(Minimap minimap)
	{
		this.minimap = minimap;
	}
	
	LifecycleListener listener;
	
	final Minimap minimap;
}
