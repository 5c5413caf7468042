package fi.braretec.space.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fi.braretec.space.entities.AiFactory;

/**
 * Bullets move by their depth/lifetime velocity and are killed once they leave the sector bounds
 * (AiFactory's play area, copied by BoundedUpdater.loadBounds).
 */
public class BulletBoundsTest {

	@Test
	public void bulletLeavingTheBoundsIsRemoved() {
		AiFactory.minX = -100;
		AiFactory.maxX = 100;
		AiFactory.minY = -100;
		AiFactory.maxY = 100;
		// Copies the current AiFactory bounds, so it must run after they are set.
		BoundedUpdater.loadBounds();
		BoundedUpdater updater = new BoundedUpdater();

		Bullet bullet = new Bullet();
		bullet.posX = 0;
		bullet.posY = 0;
		// With lifetime 0 the bullet moves 50 px per second along x.
		bullet.depth = 50;
		bullet.lifetime = 0;
		bullet.alive = true;

		updater.onUpdate(1f, bullet);
		assertEquals(50f, bullet.posX, 0.001f);
		// 50 is inside −100..100.
		assertTrue(bullet.alive);

		updater.onUpdate(2f, bullet);
		// 50 + 2 × 50 = 150, past maxX 100.
		assertEquals(150f, bullet.posX, 0.001f);
		assertFalse(bullet.alive);
	}
}
