package fi.braretec.space.items;

import fi.braretec.space.managers.Bullet;

/**
 * Told when a weapon picks a bullet to shoot down.
 */
public interface BulletListener {
	/**
	 * Receives the bullet the weapon picked as its target.
	 */
	void onBullet(Bullet bullet);
}
