/*
 * Pool that creates plain Sprites, built with a capacity argument of 50.
 */
package fi.braretec.framework.graphics.sprites;

import fi.braretec.framework.ObjectPool;

public final class SpritePool extends ObjectPool<Sprite> {

	@Override
	protected final Sprite newObject() {
		return new Sprite();
	}

	public SpritePool() {
		super(50);
	}
}
