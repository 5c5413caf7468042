/*
 * Pool whose factory creates Bullet instances, handing 50 to the base pool.
 */
package fi.braretec.space.managers;

import fi.braretec.framework.ObjectPool;

final class BulletPool extends ObjectPool
{
	@Override protected Object newObject()
	{
		return new Bullet();
	}

	public BulletPool()
	{
		super(50);
	}
}
