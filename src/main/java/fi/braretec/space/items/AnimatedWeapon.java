/*
 * Drives a continuous beam weapon. stop() opens a burst lasting cooldown seconds, and each
 * updateWeapon call during it runs fireShot. fireShot traces a beam from the rotated muzzle offset
 * to a target picked by EntityManager, damages it, and sets the beam's midpoint and stretch for
 * renderWeapon. When the burst ends or the lead position leaves range, the loop and fire
 * animations wind down at the muzzle. setFireAnim and setLoopAnim must run before use.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Effect;
import fi.braretec.framework.animation.gen.Emitter;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.managers.TargetCandidate;

public class AnimatedWeapon extends WeaponFx {

	/**
	 * Beam damage to a targeted bullet is pooled here and applied to that bullet's layer on every
	 * fourth hit.
	 */
	private float accumulatedDamage;
	private int hitCounter;

	public AnimatedWeapon(BaseWeapon b, BaseWeapon$WeaponClass cls) {
		super(b, cls);
		b.setSweeping(false);
		idleFlag = true;
		fireIdle = true;
		repeating = true;
	}

	@Override
	public final void setFiring(boolean isEnemy) {
		flipped = isEnemy;
	}

	protected FrameAnimation trailAnim;
	protected int shotSize;
	// shot values
	protected Vector2 position;
	protected float rotation;
	protected float spawnX, spawnY, animLength, scale, animTime, animDuration;
	protected float animLoopTime, fireTimer, fireDuration, fireLoopTime;
	protected float drawX, drawY, renderScale, beamLength;
	/**
	 * stop() resets cooldownLeft to cooldown, and each frame's time is subtracted from it; once it
	 * is below zero, the next update ends the burst.
	 */
	protected float cooldown, cooldownLeft;
	protected boolean active;
	protected FrameAnimation loopAnim, fireAnim;
	protected Emitter muzzleAnim;
	protected boolean flipped, idleFlag, fireIdle;
	private boolean repeating;

	public final void setScale(float value) {
		scale = value;
	}

	public final void setCooldown(float f) {
		cooldown = f;
	}

	public final float getCooldown() {
		return cooldown;
	}

	@Override
	public final int getLevel() {
		return Integer.MAX_VALUE;
	}

	@Override
	public final void renderWeapon(Renderer g) {
		// The fire frame is centred mid-beam and stretched along its height by renderScale. It is
		// turned a further 90 degrees because animLength comes from the frame height.
		if (active || !fireIdle) {
			g.drawFrameScaled(fireAnim, fireTimer, drawX, drawY, scale, renderScale, 90 + rotation);
		}
		if (loopAnim != null && !idleFlag) {
			g.drawFrameScaled(loopAnim, animTime, spawnX, spawnY, scale, scale, rotation);
		}
		if (muzzleAnim != null) {
			muzzleAnim.renderTo(g);
		}
	}

	@Override
	public final void stop() {
		// Opens a burst. fireShot runs only while active, so after a cancel the beam stays off
		// until the next call here.
		cooldownLeft = cooldown;
		active = true;
	}

	public final void stopRepeat(boolean flag) {
		repeating = false;
	}

	@Override
	public final void onAdded(Sprite s) {
		// nothing
	}

	@Override
	public final void loadAnimations(GenData data) {
	}

	@Override
	public final void reload() {
		super.reload();
		if (muzzleAnim != null) {
			muzzleAnim.reset();
			muzzleAnim.setSpawnFor(0.1f);
			muzzleAnim.resetElapsed(1f);
		}
	}

	@Override
	public void updateWeapon(float time) {
		super.updateWeapon(time);
		if (muzzleAnim != null) {
			muzzleAnim.update(time);
		}
		// This is checked before the decrement, so the burst ends on the update after cooldownLeft
		// goes negative, and damage returns to 100 from then on.
		if (cooldownLeft < 0) {
			active = false;
			weapon.setDamage(100f);
		}
		cooldownLeft -= time;
		position = weapon.getTargetVector();
		Vector2 interceptVector = weapon.getLeadPosition();
		float shotRange = weapon.getOffsetY();
		rotation = weapon.getRotation();
		// allow firing?
		if (interceptVector == null || interceptVector.dst2(position) > shotRange) {
			// If there is no lead position, or it lies farther than getOffsetY() in squared
			// distance from the target vector, this update is cancelled and stays cancelled until
			// stop() runs again.
			active = false;
		}
		if (active) {
			fireShot(time);
			// incremental damage over time
			float percentage = cooldownLeft - cooldown;
			float variance = (100 - accuracy);
			// Example: cooldown 2, cooldownLeft 1.5 and accuracy 80 give 100 + (-0.5 * 20) = 90,
			// so damage keeps dropping through the burst while accuracy is under 100.
			float newDamage = 100 + (percentage * variance);
			weapon.setDamage(newDamage);
			// active
			animTime += time;
			idleFlag = false;
			if (animTime > animLoopTime) {
				animTime = 0;
			}
			fireTimer += time;
			fireIdle = false;
			if (fireTimer > fireLoopTime) {
				fireTimer = 0;
			}
		} else {
			// hard reset to muzzle-tip
			if (!idleFlag || !fireIdle) {
				GeometryUtils.tmp.x = cellX;
				GeometryUtils.tmp.y = cellY;
				GeometryUtils.tmp.rotateDeg(rotation);
				float newX = position.x + GeometryUtils.tmp.x;
				float newY = position.y + GeometryUtils.tmp.y;
				spawnX = newX;
				spawnY = newY;
				if (!idleFlag) {
					animTime += time;
					if (animTime > animDuration) {
						idleFlag = true;
						animTime = 0;
					}
				}
				if (!fireIdle) {
					// The beam keeps its last length, centred as in applyHit, until the fire
					// animation ends; with repeating off, it ends on this update.
					float dx_r = beamLength * MathUtils.cosDeg(rotation);
					float dy_r = beamLength * MathUtils.sinDeg(rotation);
					drawX = newX + 0.5f * dx_r;
					drawY = newY + 0.5f * dy_r;
					fireTimer += time;
					if (fireTimer > fireDuration || !repeating) {
						fireIdle = true;
						fireTimer = 0;
					}
				}
			}
		}
	}

	public final void setMuzzleAnim(Effect muzzle) {
		if (muzzle != null) {
			muzzleAnim = muzzle.createEmitter();
			muzzleAnim.setSpawnFor(0.1f);
			muzzleAnim.resetElapsed(1f);
		}
	}

	public final void setLoopAnim(FrameAnimation frameAnimation) {
		loopAnim = frameAnimation;
		loopAnim.setFlipped(true);
		animDuration = loopAnim.getDuration();
		// Needs a non-null animation. The loop time is just under two frame lengths, which matches
		// the reset in updateWeapon.
		animLoopTime = frameAnimation.frameDuration * 2 - 0.000001f;
	}

	public final void setFireAnim(FrameAnimation frameAnimation) {
		fireAnim = frameAnimation;
		fireAnim.setFlipped(true);
		// The frame height becomes the divisor for renderScale, so the beam frame can be stretched
		// to any length.
		animLength = fireAnim.getFrameHeight(0);
		fireDuration = frameAnimation.getDuration();
		fireLoopTime = frameAnimation.frameDuration * 2 - 0.000001f;
	}

	protected void fireShot(float time) {
		active = true;
		GeometryUtils.tmp.x = cellX;
		GeometryUtils.tmp.y = cellY;
		GeometryUtils.tmp.rotateDeg(rotation);
		float newX = position.x + GeometryUtils.tmp.x;
		float newY = position.y + GeometryUtils.tmp.y;
		spawnX = newX;
		spawnY = newY;
		shotSize = weapon.getRange();
		if (sound != null)
			sound.play();
		Bullet b1 = weapon.getTargetBullet();
		TargetCandidate t = null;
		if (b1 != null) {
			weapon.shipPart.getShip();
			t = EntityManager.instance.aimBullet(newX, newY, rotation, shotSize, b1);
			if (!t.active)
				t = EntityManager.instance.aimAtEntity(newX, newY, rotation, shotSize, weapon.shipPart.getShip(), weapon.attackPriority);
		} else {
			t = EntityManager.instance.aimAtEntity(newX, newY, rotation, shotSize, weapon.shipPart.getShip(), weapon.attackPriority);
		}
		if (t.active) {
			applyHit(t, newX, newY, time);
			// Each hit pushes the muzzle emitter's spawn window 0.1 s past its elapsed time, so it
			// keeps emitting while hits continue.
			if (muzzleAnim != null)
				muzzleAnim.setSpawnFor(muzzleAnim.getElapsed() + 0.10f);
		} else {
			placeAt(newX, newY);// no hit
		}
	}

	protected final void placeAt(float newX, float newY) {
		// On a miss the beam is drawn at full range. Example: shotSize 400 at rotation 0 puts the
		// centre 200 ahead of the muzzle and sets renderScale to 400 / animLength.
		beamLength = shotSize;
		float dx = 0.5f * shotSize * MathUtils.cosDeg(rotation);
		float dy = 0.5f * shotSize * MathUtils.sinDeg(rotation);
		drawX = newX + dx;
		drawY = newY + dy;
		renderScale = beamLength / animLength;
	}

	protected void applyHit(TargetCandidate t, float newX, float newY, float time) {
		beamLength = t.getDistanceGap();
		float dx = 0;
		float dy = 0;
		// A gap of zero or less draws a beam of length 1 centred on the muzzle.
		if (beamLength > 0) {
			dx = beamLength * MathUtils.cosDeg(rotation);
			dy = beamLength * MathUtils.sinDeg(rotation);
		} else {
			beamLength = 1;
		}
		drawX = newX + 0.5f * dx;
		drawY = newY + 0.5f * dy;
		float tx = newX + dx;
		float ty = newY + dy;
		if (muzzleAnim != null) {
			muzzleAnim.transform(tx, ty, 1f, 1f, rotation + 180f);
		}
		if (t.target != null) {
			// The damage values are rates scaled by frame time, so per-second totals do not depend
			// on the frame rate.
			float hull = hullDamage * time;
			float sh = shieldDamage * time;
			t.target.takeHit(tx, ty, hull, sh, weapon.attackPriority, flipped);
		} else {
			Bullet b1 = weapon.getTargetBullet();
			if (b1 != null) {
				// Example: hullDamage 10 at 0.025 s adds 0.75 per hit, and the fourth hit
				// subtracts round(3.0) = 3 from the bullet's layer. The amount subtracted is never
				// less than 1.
				accumulatedDamage += (hullDamage * time) * 3f;
				hitCounter++;
				if (hitCounter > 3) {
					hitCounter = 0;
					int g = Math.round(accumulatedDamage);
					if (g <= 0)
						g = 1;
					accumulatedDamage = 0;
					b1.layer -= g;
					if (b1.layer <= 0) {
						b1.alive = false;
					}
				}
			}
		}
		renderScale = beamLength / animLength;
		if (trailAnim != null) {
			if (Game.random.nextBoolean())
				CollidableEffects.effects.addEffect(tx, ty, trailAnim);
		}
	}

	public final void setTrailAnim(FrameAnimation tail) {
		trailAnim = tail;
		if (trailAnim != null) {
			trailAnim.setFlipped(true);
		}
	}
}
