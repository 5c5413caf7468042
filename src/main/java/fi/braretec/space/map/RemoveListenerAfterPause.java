/*
 * Posted runnable that unregisters a minimap's lifecycle listener after pause.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.Gdx;

final class RemoveListenerAfterPause implements Runnable
{
	RemoveListenerAfterPause(MinimapLifecycleListener clr)
	{
		holder = clr;
	}
	
	@Override
    public void run()
    {
	    Gdx.app.removeLifecycleListener(holder.holder.listener);
    }

	final MinimapLifecycleListener holder;
}
