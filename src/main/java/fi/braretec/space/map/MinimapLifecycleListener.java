/*
 * Reacts to pause, resume and dispose by releasing the minimap's overlay texture and posting a
 * runnable that removes the listener, so each registered listener handles one lifecycle event and
 * the next draw registers a new one.
 */
package fi.braretec.space.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;

final class MinimapLifecycleListener implements LifecycleListener
{
	MinimapLifecycleListener(Minimap minimap, ListenerHolder holder)
	{
		this.minimap = minimap;
		this.holder = holder;
	}
	
	@Override
	public void dispose()
	{
		minimap.releaseTexture();
		Gdx.app.postRunnable(new RemoveListenerAfterDispose(this));
	}
	
	@Override
	public void pause()
	{
		minimap.releaseTexture();
		Gdx.app.postRunnable(new RemoveListenerAfterPause(this));
	}
	
	@Override
	public void resume()
	{
		minimap.releaseTexture();
		Gdx.app.postRunnable(new RemoveListenerAfterResume(this));
	}
	
	final Minimap minimap;
	
	final ListenerHolder holder;
}
