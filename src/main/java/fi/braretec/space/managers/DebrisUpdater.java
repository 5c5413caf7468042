/*
 * Moves a sprite along +Y at 15 units per second and fades its alpha by 0.4 per second, killing it
 * after two seconds.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;

final class DebrisUpdater implements SpriteUpdater
{
	@Override public void onUpdate(float delta, Sprite sprite)
	{
		sprite.posY += 15 * delta;
		sprite.tint.a -= 0.4f * delta;
		if (sprite.elapsed > 2)
		{
			sprite.alive = false;
		}
	}
}
