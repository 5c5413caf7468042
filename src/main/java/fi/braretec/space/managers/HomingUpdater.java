/*
 * Steers homing bullets. Each update it grows the scale and kills the bullet when it leaves the
 * bounds or its timer runs out. Every 0.15 seconds it turns the bullet toward the aim point while
 * the target is alive, hostile and not parked. Without a usable target, the velocity eases toward
 * the current heading at finalAlpha speed. It moves the bullet itself rather than calling the base
 * update.
 */
package fi.braretec.space.managers;

import com.badlogic.gdx.math.MathUtils;

import fi.braretec.framework.position.Positioned;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.jump.AngleUtils;
import fi.braretec.space.entities.ShipSteering;

final class HomingUpdater extends BoundedUpdater
{
	/**
	 * Steers the bullet towards its aim point, leading a moving target, while its scale grows towards 0.8
	 * */
	@Override public void onUpdate(float delta, Sprite p)
	{
		final Bullet b = (Bullet)p;
		b.scaleY = b.scaleX += (0.8f - b.scaleX) * delta * 3;
		
		float angle = b.rotation;
		if (p.posX > maxX || p.posX < minX)
			p.alive = false;
		if (p.posY > maxY || p.posY < minY)
			p.alive = false;
		// initialAlpha counts down as the remaining life in seconds, and at expiry the target
		// reference is dropped too.
		b.initialAlpha -= delta;
		if (b.initialAlpha < 0)
		{
			p.alive = false;
			b.target = null;
			return;
		}
		
		boolean targeting = b.target != null && b.target.getHealth() > 0;
		if (b.target != null)
		{
			if (b.owner == b.target.owner)
				targeting = false;
			targeting &= !b.target.isParked();
		}

		b.fadeInTime += delta;
		if (targeting && b.fadeInTime > 0.15f)
		{
			b.fadeInTime = 0;
			float dx = b.aimPoint.x - b.posX;
			float dy = b.aimPoint.y - b.posY;
			if (b.target != null)
			{
				Positioned posOf = b.target.getBehavior();
				float relX = posOf.getX();
				float relY = posOf.getY();

				float dist = b.aimPoint.dst(b.posX, b.posY);
				// The lead grows with distance: at 200 units and speed 400, the behavior values
				// are scaled by 0.35, and no lead is added within 50 units.
				float ratio = 0.70f * dist / b.finalAlpha;
				relX *= ratio;
				relY *= ratio;

				if (dist > 50)
				{
					dx += relX;
					dy += relY;
				}
			}

			float targetAngle = MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees;
			float shipAngle = ShipSteering.normalizeAngle(angle);
			float delta3 = AngleUtils.angleDelta(targetAngle, shipAngle);

			float nextAngle = (delta3 + angle - angle) * delta * 10;
			// A turn is applied only when it lies within plus or minus fadeOutTime/5, and it is
			// then clamped to 15 degrees; looping bullets turn the opposite way.
			float grace = b.fadeOutTime/5;
			if (!(nextAngle > grace) && !(nextAngle < -grace))
			{
				if (nextAngle > 15)
					nextAngle = 15;
				else if (nextAngle < -15)
					nextAngle = -15;
				
				if (b.looping)
					b.rotation -= nextAngle;
				else
					b.rotation += nextAngle;

				// Recalc
				float rAlpha = b.finalAlpha;
				float rAlpha2 = b.finalAlpha;
				// The speed stays at finalAlpha, and only the direction changes.
				float vx = MathUtils.cosDeg(b.rotation) * rAlpha;
				float vy = MathUtils.sinDeg(b.rotation) * rAlpha2;
				p.depth = vx;
				p.lifetime = vy;
			}
		}
		else
		{
			// Aiming straight forward
			float rAlpha = b.finalAlpha;
			float rAlpha2 = b.finalAlpha;
			float targetX = MathUtils.cosDeg(angle) * rAlpha;
			float targetY = MathUtils.sinDeg(angle) * rAlpha2;

			p.depth += (targetX - p.depth) * delta * 3;
			p.lifetime += (targetY - p.lifetime) * delta * 3;
		}

		p.posX += p.depth * delta;
		p.posY += p.lifetime * delta;
	}
}
