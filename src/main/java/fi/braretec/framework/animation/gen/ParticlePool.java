/*
 * ObjectPool whose newObject makes plain Particle instances and which records the emitter that
 * created it.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.ObjectPool;

final class ParticlePool extends ObjectPool
{
	final ParticleEmitter owner;
	ParticlePool(ParticleEmitter first, int max) {
		super(max);
		owner = first;
	}
	
	@Override
	protected final Object newObject() 
	{
		return new Particle();
	}

}
