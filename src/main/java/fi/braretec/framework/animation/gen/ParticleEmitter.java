/*
 * Fixed-capacity emitter base whose update spawns on a timer. It reuses an inactive particle or,
 * below capacity, takes one from a static pool shared by all emitters, then hands it to the
 * subclass's spawnParticle. Every particle is then updated, and each that became inactive is
 * reset, returned to its pool if there is room, and removed. ParticleEffect.createEmitter sets
 * spawn interval, spawn duration and lifetime before use; with those left at zero, spawning stops
 * after the first nonzero delta.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;

import java.util.Iterator;

public abstract class ParticleEmitter implements Emitter 
{
	/**
	 * Created lazily by the first emitter that needs them, which each pool records as owner.
	 */
	private static ObjectPool<Particle> particlePool;
	private static ObjectPool<ScaledParticle> scaledParticlePool;
	
	/**
	 * Freed particles go back to a pool only while its free count is below these caps; otherwise
	 * the emitter just drops them.
	 */
	public static int maxParticlePoolSize = 1000;
	public static int maxScaledPoolSize = 100;
	
	/** Disables additive blending for all emitters */
	public static boolean additiveDisabled;
	
	private float spawnInterval;
	/**
	 * Seconds since the last spawn attempt, cleared after each attempt even when nothing spawned.
	 */
	private float spawnTimer;
	/**
	 * Seconds since reset or resetElapsed, compared with spawnForTime to end spawning.
	 */
	private float elapsed;
	private float spawnForTime;
	private boolean additive;
	private float randomSpawnInterval;
	private float nextSpawnTime;
	private boolean infinite;
	private float lifeTime;
	
	private final int capacity;
	private FrameAnimation animation;
	/**
	 * Unordered array, so removing a particle may move another into its slot.
	 */
	private final Array<Particle> particles;
	/**
	 * A scaled emitter uses only ScaledParticle instances, which the cast when freeing relies on.
	 */
	private final boolean scaled;
	
	@Override
	public final void reset()
	{
		// nextSpawnTime is left unchanged, so the first spawn after a reset waits the last chosen
		// interval.
		elapsed = 0;
		spawnTimer = 0;
		releaseAll();
	}

	/**
	 * Each particle is reset and offered to its pool, and the list is cleared even of particles
	 * the pool refused.
	 */
	private void releaseAll()
	{
		for(Particle p : particles)
		{			
			p.reset();
			if (scaled)
			{
				if (scaledParticlePool.getFreeCount() < maxScaledPoolSize)
					scaledParticlePool.free((ScaledParticle)p);
			}
			else
			{
				if (particlePool.getFreeCount() < maxParticlePoolSize)
					particlePool.free(p);
			}
		}
		
		particles.clear();
	}
	@Override
	public final float getElapsed()
	{
		return elapsed;
	}
	protected float scaleX;
	protected float scaleY;
	protected float originX;
	protected float originY;
	protected float baseAngle;
	private final float scale;
	/**
	 * Scale starts at 1 and origin and angle at 0 until transform is called.
	 */
	public ParticleEmitter(int size, FrameAnimation animation, boolean scaled, float scale)
	{
		this.scaled = scaled;
		this.scale = scale;
		particles = new Array<Particle>(false, size);
		this.animation = animation;
		capacity = size;
		scaleX = 1f;
		scaleY = 1f;
	}
	
	@Override
	public final void transform(float posX, float posY, float scaleX, float scaleY, float rotation)
	{
		// Only stored here, so already spawned particles keep their state.
		this.originX = posX;this.originY = posY;
		this.scaleX = scaleX;this.scaleY = scaleY;
		this.baseAngle = rotation;

	}
	@Override
	public final void resetElapsed(float e)
	{
		this.elapsed = e;
	}
	
	@Override
	public void update(float delta) 
	{
		spawnTimer += delta;
		elapsed += delta;
		// Strictly greater; e.g. a 0.25 interval with 0.1 s frames spawns at 0.3 s, and the timer
		// restart drops the extra 0.05.
		if (spawnTimer > nextSpawnTime)
		{
			Particle particle = null;
			// try to find inactive
			for(Particle p : particles)
			{
				if (!p.active)
				{
					particle = p;
					break;
				}
			}
			// When no particle is inactive and capacity is reached, this spawn is skipped but the
			// timer still restarts.
			if (particle == null && particles.size < capacity)
			{
				if (scaled)
				{
					
					if (scaledParticlePool == null)
					{
						scaledParticlePool = new ScaledParticlePool(this,maxScaledPoolSize);
					}
					ScaledParticle p = scaledParticlePool.obtain();
					p.scale = this.scale;
					particle = p;
				}
				else
				{
					if (particlePool == null)
					{
						particlePool = new ParticlePool(this,maxParticlePoolSize);
					}
					
					particle = particlePool.obtain();
				}
				// Pooled particles may have served another emitter, so animation and lifetime are
				// overwritten.
				particle.animation = animation;
				particle.lifeTime = lifeTime;
				particles.add(particle);
			}
			
			
			// random spawnInterval
			nextSpawnTime = spawnInterval + Game.random.nextFloat()
					* randomSpawnInterval;
			// A particle obtained after spawning has ended stays inactive and is removed by the
			// loop below in the same update.
			boolean spawnOk = infinite || elapsed <= spawnForTime;
			if (particle != null && spawnOk)
			{
				particle.active = true;
				// age is cleared before spawnParticle so a reused particle starts a fresh
				// lifetime.
				particle.age = 0.0f;
				spawnParticle(particle);
			}
			spawnTimer = 0f;
		}

		

		// update others
		Iterator<Particle> ps = particles.iterator();
		while(ps.hasNext())
		{
			Particle p = ps.next();
			p.update(delta);
			if(!p.active)
			{
				p.reset();
				// return to pool if it has room
				if (scaled)
				{
					if (scaledParticlePool.getFreeCount() < maxScaledPoolSize)
						scaledParticlePool.free((ScaledParticle)p);
				}
				else
				{
					if (particlePool.getFreeCount() < maxParticlePoolSize)
						particlePool.free(p);
				}
				ps.remove();
			}
		}
	}
	
	public abstract void spawnParticle(Particle p);

	@Override
	public final void setSpawnFor(float f)
	{
		this.spawnForTime = f;
		// Values below 0.01, including zero and negatives, spawn forever; e.g. 2 stops spawning
		// once elapsed exceeds 2 s.
		if (f < 0.01)
			infinite = true;
		else
			infinite = false;
	}

	@Override
	public final void setAdditiveBlend(boolean additiveBlend)
	{
		additive = additiveBlend;
		// The global flag is read only here, so setting it later leaves existing emitters
		// unchanged.
		if (additiveDisabled)
			additive = false;
	}

	@Override
	public final void setLifeTime(float ttl)
	{
		// Particles already created get the new lifetime but keep their age, so a shorter one can
		// end them on their next update.
		for(Particle p : particles)
		{
			p.lifeTime = ttl;
		}
		this.lifeTime = ttl;
	}
	
	@Override
	public final void renderTo(Renderer r)
	{
		if (additive)
		{
			// GL_SRC_ALPHA, GL_ONE
			r.setBlend(770, 1);
			for(Particle p : particles)
			{
				p.renderTo(r);
			}
			// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			r.setBlend(770, 771);
		}
		else
		{
			for(Particle p : particles)
			{
				p.renderTo(r);
			}
			
		}
	}
	
	@Override
	public void draw(SpriteBatch batch) {
		if (additive)
		{
			// GL_SRC_ALPHA, GL_ONE
			batch.setBlendFunction(770, 1);
			for(Particle p : particles)
			{
				p.draw(batch);
			}
			// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			batch.setBlendFunction(770, 771);
		}
		else
		{
			for(Particle p : particles)
			{
				p.draw(batch);
			}
			
		}
		
	}
	
	@Override
	public final void finish()
	{
		// Particle.finish does nothing, then every particle is released as in reset, without
		// touching the timers.
		for( Particle p : particles)
		{
			p.finish();
		}
		releaseAll();
	}

	@Override
	public final void setSpawnInterval(float spawnInterval, float random) 
	{
		// The first wait falls in [spawnInterval, spawnInterval + random); e.g. 0.2 and 0.1 give
		// 0.2 to 0.3 s.
		this.spawnInterval = spawnInterval;
		this.randomSpawnInterval = random;
		// first spawn
		nextSpawnTime = this.spawnInterval + Game.random.nextFloat() * this.randomSpawnInterval;
	}

	
	

}
