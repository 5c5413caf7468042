/*
 * Moves a sprite each update using depth and lifetime as its X and Y velocity per second, and
 * marks it dead once it leaves the rectangle whose limits loadBounds copies from AiFactory.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;
import fi.braretec.space.entities.AiFactory;

public class BoundedUpdater implements SpriteUpdater
{		
	/**
	 * Must run before any updates; until it does, all four bounds are 0.
	 */
	public static void loadBounds()
	{
		maxX = AiFactory.maxX;
		minX = AiFactory.minX;
		maxY = AiFactory.maxY;
		minY = AiFactory.minY;
	}
	
	protected static float minX, minY, maxX, maxY;
	
	@Override public void onUpdate(float delta, Sprite sprite)
	{
		sprite.posX += sprite.depth * delta;
		sprite.posY += sprite.lifetime * delta;
		if (sprite.posX > maxX || sprite.posX < minX)
			sprite.alive = false;
		if (sprite.posY > maxY || sprite.posY < minY)
			sprite.alive = false;
	}
}
