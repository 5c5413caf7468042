/*
 * Single pooled particle. Each update ages it, turns it inactive once age passes lifeTime, then
 * adds acceleration and optional gravity to velocity and velocity to position. setVelocityOnAngle
 * and setAccelerationOnAngle resolve a magnitude along the current rotation, so rotation must be
 * set before them. reset only clears active.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;

public class Particle implements Renderable, Resettable
{
	/**
	 * Only active particles move and draw, and emitters drop particles once this turns false.
	 */
	protected boolean active;
	protected float age;
	protected float lifeTime;
	protected float x;
	protected float y;
	protected float scaleX;
	protected float scaleY;
	protected float rotation;
	protected float velocityX;
	protected float velocityY;
	protected float accelX;
	protected float accelY;
	private float rotationSpeed;
	private boolean hasGravity;
	private float gravityX;
	private float gravityY;
	protected FrameAnimation animation;
	
	@Override
	public final void finish()
	{
		// the emitter returns particles to its pool
	}
	
	@Override
	public final void reset()
	{
		active = false;
	}

	@Override
	public void renderTo(Renderer r) 
	{
		if (active)
			r.drawFrameScaled(animation, age, x, y, scaleX, scaleY, rotation);
	}
	
	@Override
	public void draw(SpriteBatch batch) {
		if (active)
		{
			animation.draw(age, x, y, scaleX, scaleY, rotation, batch);
		}
	}

	@Override
	public void update(float delta) 
	{
		if (active)
		{
			age += delta;
			// The lifetime check comes before motion, so an expired particle is not moved again;
			// an age equal to lifeTime still counts as alive.
			if (age > lifeTime)
			{
				active = false;
				return;
			}
			
			// Velocity changes before position, so this frame's acceleration already moves the
			// particle this frame.
			velocityX += (accelX * delta);
			velocityY += (accelY * delta);
			if (hasGravity)
			{
				velocityX += gravityX * delta;
				velocityY += gravityY * delta;
			}
			x += (velocityX *delta);
			y += (velocityY *delta);
			rotation += (rotationSpeed * delta);
		}
	}
	
	public final void setGravity(float magnitude, float angle)
	{
		hasGravity = true;
		// Angle is in degrees; e.g. magnitude 10 at -90 gives gravityX about 0 and gravityY -10.
		gravityX = magnitude * MathUtils.cosDeg( angle);
		gravityY = magnitude * MathUtils.sinDeg( angle);
	}
	
	public final void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public final void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	public final void setRotation(float r)
	{
		this.rotation =r;
	}
	public final void setVelocityOnAngle(float g)
	{
		// Rotation is in degrees; at 0 all speed goes along +x, at 90 along +y.
		velocityX = g * MathUtils.cosDeg(rotation);
		velocityY = g * MathUtils.sinDeg(rotation);
		
	}
	
	public final void setAccelerationOnAngle(float g)
	{
		accelX = g * MathUtils.cosDeg(rotation);
		accelY = g * MathUtils.sinDeg(rotation);
	
	}
	

	public final void setRotationSpeed(float f)
	{
		this.rotationSpeed = f;
		
	}
	

}
