/*
 * Resolves a sprite element's frame animation, looking it up by id through Game.audio when the
 * element carries none, and builds a TrailEffect pool for it. On success it writes a label made of
 * name, layer and color back into the element, which SpriteCache uses as its key; otherwise frames
 * stays null.
 */
package fi.braretec.framework.graphics.sprites;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.Game;
import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.graphics.TrailEffect;

public final class AnimationSpritePool {

	ObjectPool<TrailEffect> frames;

	public AnimationSpritePool(SpriteElement element) {

		FrameAnimation animation = element.animation.animation;
		if (animation == null) {
			animation = Game.audio.getAnimation(
					element.animation.animationId,
					true);
		}

		if (animation == null) {
			System.out.println("wapor anim null");
		} else {

			int layer = element.layer;
			Color color = element.color;
			element.label = animation.name + "_" + layer + "_"
					+ color.toString();
			// The element's layer is passed as the frame argument.
			frames = new SpriteFramePool(
					this,
					5,
					animation,
					layer,
					color);

		}
	}

}
