/*
 * Runnable that rebuilds a minimap's texture on the render thread.
 */
package fi.braretec.space.map;

final class MinimapRefresher implements Runnable
{
	MinimapRefresher(Minimap self)
	{
		this.minimap = self;
	}
	
	@Override
	public void run()
	{
		minimap.buildTexture();
	}
	
	final Minimap minimap;
}
