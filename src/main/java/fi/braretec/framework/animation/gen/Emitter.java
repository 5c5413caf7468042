/*
 * Particle source that can be transformed, rendered and reset, with controls for spawn timing,
 * blending, lifetime and elapsed time.
 */
package fi.braretec.framework.animation.gen;

public interface Emitter extends Transformable, Renderable, Resettable
{
	void setSpawnInterval(float spawnInterval, float random);
	
	void setAdditiveBlend(boolean additive);
	
	void setLifeTime(float f);
	
	void setSpawnFor(float f);
	float getElapsed();
	void resetElapsed(float f);
	

}
