/*
 * Adds to bounded movement a uniform scale that eases toward 1, closing three times delta of the
 * gap.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.graphics.sprites.Sprite;

final class FadeInUpdater extends BoundedUpdater
{
	@Override public void onUpdate(float delta, Sprite sprite)
	{
		super.onUpdate(delta, sprite);
		sprite.scaleX += (1f - sprite.scaleX) * delta * 3;
		sprite.scaleY = sprite.scaleX;
	}
}
