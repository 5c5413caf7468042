/*
 * Shows numbers as pop-up effects. Each add method takes a sprite from the inherited pool, places
 * it, stores the number to show in its frameCount, and gives it a fixed tint and the shared
 * updater. Drawing walks the pool and passes each on-screen sprite's position, tint and number to
 * one NumberDisplay.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.NumberDisplay;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteGroup;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

public final class EffectManager2 extends SpriteGroup
{
	/**
	 * Static, so one updater instance is shared by the sprites of every instance of this class.
	 */
	protected static SpriteUpdater effectStyle = new DebrisUpdater();
	
	private final NumberDisplay emitter = new NumberFrames(this, 10, true);
	public final NumberDisplay getText(){ return emitter; }
	
	public EffectManager2()
	{
		super();
		emitter.setSpacing(20);
		emitter.setScale(0.8f);
		emitter.load();
	}
	
	public final void addSpark(float x, float y, int number)
	{
		Sprite s = pooled.obtain();
		s.spawnAt(x, y);
		// frameCount holds the number to draw; drawVisible passes it to the emitter.
		s.frameCount = number;
		s.tint.a = 1f;
		s.tint.r = 1f;
		s.tint.g = 0f;
		s.tint.b = 0f;
		s.setUpdater(effectStyle);
	}
	
	public final void addFlare(float x, float y, int number)
	{
		Sprite s = pooled.obtain();
		// Flares appear 30 units right of the given x, unlike sparks and pulses.
		s.spawnAt(x+30, y);
		s.frameCount = number;
		s.tint.a = 1f;
		s.tint.r = 1f;
		s.tint.g = 1f;
		s.tint.b = 0f;
		s.setUpdater(effectStyle);
	}
	
	public final void addPulse(float x, float y, int number)
	{
		Sprite s = pooled.obtain();
		s.spawnAt(x, y);
		s.frameCount = number;
		s.tint.a = 1f;
		s.tint.r = 0f;
		s.tint.g = 0f;
		s.tint.b = 1f;
		s.setUpdater(effectStyle);
	}

	@Override
	public final void reset() {}
	
	public final void deactivateAll()
	{
		// Only flags every pooled sprite as not alive; nothing is taken out of the pool here.
		for(Sprite s : pooled)
		{
			s.alive = false;
		}
	}

	@Override
	protected final void updateItem(Sprite item) {}
	
	@Override
	public final void drawVisible(Renderer r)
	{
		for(Sprite s : pooled)
		{
			if(r.isPointVisible(s.posX, s.posY))
			{			
				emitter. draw(r, s.posX, s.posY, s.tint, s.frameCount);
			}
		}
	}
}
