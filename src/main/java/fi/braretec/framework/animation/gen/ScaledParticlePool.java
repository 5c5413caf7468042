/*
 * ObjectPool whose newObject makes ScaledParticle instances and which records the emitter that
 * created it.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.ObjectPool;

final class ScaledParticlePool extends ObjectPool
{
	final ParticleEmitter owner;
	ScaledParticlePool(ParticleEmitter first, int max) {
		super(max);
		owner = first;
	}
	
	@Override
	protected final Object newObject() 
	{
		return new ScaledParticle();
	}

}
