/*
 * Pooled updater of Sprites that updates every pooled sprite and renders those whose position the
 * renderer reports visible.
 */
package fi.braretec.framework.graphics.sprites;

import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.PooledUpdater;
import fi.braretec.framework.graphics.Renderer;

public abstract class SpriteGroup extends PooledUpdater<Sprite> {

	public SpriteGroup() {
		this(false, 50, new SpritePool());
	}

	public SpriteGroup(
			boolean elasticCapacity,
			int preallocated,
			ObjectPool<Sprite> pool) {
		// elasticCapacity and preallocated are ignored; the super constructor always gets false
		// and 50.
		super(false, 50, pool);
	}

	public void drawVisible(Renderer renderer) {
		for (Sprite s : pooled) {
			if (renderer.isPointVisible(s.posX, s.posY)) {
				s.render(renderer);
			}
		}
	}

	@Override
	public void update(float f) {
		for (Sprite s : pooled) {
			s.update(f);
			// A dead sprite is removed right after its update; isAlive also releases it, notifying
			// its listener.
			if (!s.isAlive()) {
				pooled.remove();
			}
		}
	}

}
