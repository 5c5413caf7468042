/*
 * Emitter that sets up each spawned particle from the settings of the ParticleEffect it holds.
 * ParticleEmitter.update chooses the particle and calls spawnParticle. spawnParticle reads the
 * effect's fields on every spawn, so later field changes affect only particles spawned after them.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;

final class EffectEmitter extends ParticleEmitter
{

	final ParticleEffect effect;
	EffectEmitter(ParticleEffect effect,int size, FrameAnimation animation, boolean b, float scale) 
	{
		super(size,animation,b,scale);
		this.effect = effect;
	}

	@Override
	public final void spawnParticle(Particle p) 
	{
		// On a circle, the point starts at the emitter origin plus the motion offset and is pushed
		// out by spawnCircleRadius along baseAngle plus motion rotation plus a zero-centred random
		// spread; e.g. a spread of 720 gives offsets from -360 to +360 degrees.
		if (effect.spawnOnCircle.getValue())
		{
			float originX = effect.motion.getX();
			float originY = effect.motion.getY();
			float baseRotation = effect.motion.getRotation();
			GeometryUtils.tmp.x = this.originX + originX;
			GeometryUtils.tmp.y = this.originY + originY;
			float angle = this.baseAngle + baseRotation + ( (Game.random.nextFloat() * effect.randomSpawnCircleAngle.getValue() - effect.randomSpawnCircleAngle.getValue() / 2 ));
			GeometryUtils.moveInDirection(GeometryUtils.tmp, angle, false, effect.spawnCircleRadius.getValue());
			p.setPosition(GeometryUtils.tmp.x, GeometryUtils.tmp.y);
			
		}
		else
		{
			p.setPosition(this.originX + effect.motion.getX(), this.originY + effect.motion.getY());
		}
		// The look-at angle is measured from the position just set toward a point offset from the
		// emitter origin, so position must be assigned first.
		if (effect.lookAt.getValue())
		{
			float toX = this.originX + effect.lookAtX.getValue();
			float toY = this.originY + effect.lookAtY.getValue();
			float angle = baseAngle + GeometryUtils.angleBetweenPoints(p.x, p.y, toX, toY) + (Game.random.nextFloat() * effect.randomRotation.getValue() - effect.randomRotation.getValue() / 2);
			
			
			
			p.setRotation(angle);
		}
		else
		{
			float rot = baseAngle + effect.motion.getRotation() + (Game.random.nextFloat() * effect.randomRotation.getValue() - effect.randomRotation.getValue() / 2);
			p.setRotation(rot);
		}
		
		// The effect's motion scale is multiplied by the emitter scale last given to transform.
		p.setScale(effect.motion.getScaleX()*scaleX, effect.motion.getScaleY()*scaleY);
		// Speed and acceleration are magnitudes along the rotation set above; e.g. speed 250 with
		// randomSpeed 50 gives a value in [225, 275).
		float speed = effect.speed.getValue() + ( Game.random.nextFloat() * effect.randomSpeed.getValue() - effect.randomSpeed.getValue() / 2);
		p.setVelocityOnAngle(speed);
		float acc = effect.acceleration.getValue() + ( Game.random.nextFloat() * effect.randomAcceleration.getValue() - effect.randomAcceleration.getValue() / 2);
		p.setAccelerationOnAngle(acc);
		float rotSpeed = effect.rotationSpeed.getValue() + ( Game.random.nextFloat() * effect.randomRotationSpeed.getValue() - effect.randomRotationSpeed.getValue() / 2);
		p.setRotationSpeed(rotSpeed);
		// Gravity direction is in degrees, and a zero magnitude skips setGravity.
		float grav = effect.gravity.getValue();
		if (grav != 0)
			p.setGravity(grav, effect.gravityDirection.getValue());
		
	}
	

}
