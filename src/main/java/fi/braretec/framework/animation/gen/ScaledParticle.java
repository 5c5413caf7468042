/*
 * Particle whose renderTo draws it shifted by the camera position times scale, leaving its stored
 * position unchanged.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.graphics.Renderer;

final class ScaledParticle extends Particle
{

	float scale;
	public ScaledParticle() {
		super();
	}
	
	@Override
	public final void renderTo(Renderer r) 
	{
		if (active)
		{
			float x = this.x + (r.getCameraX() * scale);
			float y = this.y + (r.getCameraY() * scale);
			r.drawFrameScaled(animation, age, x, y, scaleX, scaleY, rotation);
		}
	}
	


}
