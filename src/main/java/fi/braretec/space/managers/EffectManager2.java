package fi.braretec.space.managers;

import fi.braretec.framework.graphics.NumberDisplay;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteGroup;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

/**
 * Pooled sprites are drawn as numbers by the emitter, each tinted and showing its frameCount
 * value.
 */
public final class EffectManager2 extends SpriteGroup
{
	protected static SpriteUpdater effectStyle = new DebrisUpdater();
	
	private final NumberDisplay emitter = new NumberFrames(this, 10, true);
	public final NumberDisplay getEmitter(){ return emitter; }
	
	public EffectManager2()
	{
		super();
		emitter.setSpacing(20);
		emitter.setScale(0.8f);
		emitter.load();
	}
	
	public final void addSpark(float x, float y, int number)
	{
		Sprite s = spritePool.d();
		s.set(x, y);
		s.frameCount = number;
		s.tint.M = 1f;
		s.tint.J = 1f;
		s.tint.K = 0f;
		s.tint.L = 0f;
		s.setUpdater(effectStyle);
	}
	
	public final void addFlare(float x, float y, int number)
	{
		Sprite s = spritePool.d();
		// Flares are placed 30 units right of the requested point; sparks and pulses are not
		// offset.
		s.set(x+30, y);
		s.frameCount = number;
		s.tint.M = 1f;
		s.tint.J = 1f;
		s.tint.K = 1f;
		s.tint.L = 0f;
		s.setUpdater(effectStyle);
	}
	
	public final void addPulse(float x, float y, int number)
	{
		Sprite s = spritePool.d();
		s.set(x, y);
		s.frameCount = number;
		s.tint.M = 1f;
		s.tint.J = 0f;
		s.tint.K = 0f;
		s.tint.L = 1f;
		s.setUpdater(effectStyle);
	}

	@Override
	public final void end() {}
	
	public final void deactivateAll()
	{
		for(Sprite s : spritePool)
		{
			s.alive = false;
		}
	}

	@Override
	protected final void updateItem(Object item) {}
	
	@Override
	public final void drawVisible(Renderer r)
	{
		// Draws every pooled sprite, alive or not, skipping only those whose position is off
		// screen.
		for(Sprite s : spritePool)
		{
			if(r.isPointVisible(s.posX, s.posY))
			{			
				emitter. draw(r, s.posX, s.posY, s.tint, s.frameCount);
			}
		}
	}
}
