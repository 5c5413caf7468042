/*
 * Per-frame updater for projectile sprites: counting fadeOutTime down ends the sprite, and while
 * initialAlpha stays positive its animation is held at the start.
 */
package fi.braretec.space.items;

import fi.braretec.space.managers.BoundedUpdater;
import fi.braretec.framework.graphics.sprites.Sprite;

final class EffectUpdater extends BoundedUpdater {

	@Override
	public final void onUpdate(float delta, Sprite object) {
		super.onUpdate(delta, object);
		object.fadeOutTime -= delta;
		object.initialAlpha -= delta;
		if (object.initialAlpha > 0)
			object.elapsed = 0;
		if (object.fadeOutTime < 0)
			object.alive = false;
	}
}
