/*
 * Fires unguided projectiles: stop() spawns one bullet at the rotated muzzle offset, copies the
 * weapon's stats into it and gives it the shared EffectUpdater. loadEffect can set up a pool of
 * trail drawables. onAdded draws a bullet's pooled drawable as a trail and returns the drawable of
 * any other sprite to the pool.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.graphics.TrailEffect;
import fi.braretec.framework.graphics.sprites.Sprite;
import fi.braretec.framework.graphics.sprites.SpriteUpdater;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;

public class ProjectileWeapon extends WeaponFx {

	/**
	 * A single updater instance is shared by every projectile weapon.
	 */
	protected static SpriteUpdater gunStyle = new EffectUpdater();
	protected int damageValue;
	protected float animScale, animLengthValue;
	protected boolean flag;
	protected float offset;
	protected ObjectPool<TrailEffect> effectPool;
	protected boolean hasEffect;
	protected int effectW, effectH;
	protected FrameAnimation bulletAnim, impactAnim;
	protected Bullet.BulletType bulletType;
	/** Extra damage a bullet deals when it hits the hull. **/
	protected int secondaryDamage;

	public ProjectileWeapon(BaseWeapon b, BaseWeapon$WeaponClass cls) {
		super(b, cls);
	}

	@Override
	public final void setFiring(boolean on) {
		// Passed to each bullet as playerOwned.
		flag = on;
	}

	@Override
	public final int getLevel() {
		return damageValue;
	}

	public final void setBulletAnim(FrameAnimation bulletAnim) {
		if (bulletAnim != null) {
			this.bulletAnim = bulletAnim;
			// Null is ignored and leaves the previous animation in place. stop() reads
			// bulletAnim.frameDuration, so a non-null animation must be set before firing.
			animScale = bulletAnim.getFrameWidth(0);
			animLengthValue = bulletAnim.getFrameHeight(0);
			bulletAnim.setFlipped(true);
			offset = bulletAnim.getDuration();
		}
	}

	public final void setDamage(int i) {
		damageValue = i;
	}

	public final void setBulletType(Bullet.BulletType bullet) {
		bulletType = bullet;
	}

	@Override
	public void stop() {
		Vector2 p_position = weapon.getTargetVector();
		float rot = weapon.getRotation();
		float dx = damageValue * MathUtils.cosDeg(rot);
		float dy = damageValue * MathUtils.sinDeg(rot);
		// bullet origin
		GeometryUtils.tmp.x = cellX;
		GeometryUtils.tmp.y = cellY;
		GeometryUtils.tmp.rotateDeg(rot);
		float p_x = p_position.x + GeometryUtils.tmp.x;
		float p_y = p_position.y + GeometryUtils.tmp.y;
		Bullet b = CollidableEffects.spawnEnemyBullet(p_x, p_y, rot);
		b.showEffects = weapon.fired;
		b.impactAnimation = impactAnim;
		b.setAnimation(bulletAnim);
		b.setPosition(animScale, animLengthValue);
		b.depth = dx;
		b.lifetime = dy;
		b.playerOwned = flag;
		b.frameCount = hullDamage;
		b.power = shieldDamage;
		b.secondaryDamage = secondaryDamage;
		b.owner = weapon.world;
		b.targetStrategy.attackPriority = weapon.attackPriority;
		b.type = bulletType;
		// Bullet lifetime is range over damageValue, and EffectUpdater counts it down; for
		// example, range 600 at damageValue 300 lives 2 s.
		b.fadeOutTime = (float) weapon.getRange() / damageValue;
		b.setUpdater(gunStyle);
		// The animation is held at its start until the bullet's remaining life equals the
		// animation length minus two frames. Example: fadeOutTime 2, duration 0.5 and
		// frameDuration 0.1 give 1.7 s held.
		b.initialAlpha = b.fadeOutTime - offset + 2 * bulletAnim.frameDuration;
		if (hasEffect) {
			b.drawable = effectPool.obtain();
			b.drawable.setPosition(p_x, p_y);
			b.offsetX = effectW;
			b.offsetY = effectH;
			b.listener = this;
		}
		b.listener = this;
		if (sound != null)
			sound.play();
	}

	public final void setImpactAnim(FrameAnimation frameAnimation) {
		impactAnim = frameAnimation;
		if (impactAnim != null)
			impactAnim.setFlipped(true);
	}

	public final void loadEffect(SpriteElement effect) {
		FrameAnimation anim = effect.animation.animation;
		// Falls back to looking the animation up by id; if none is found, the effect stays off.
		if (anim == null)
			anim = Game.audio.getAnimation(effect.animation.animationId, true);
		if (anim == null) {
			System.out.println("wapor anim null");
			return;
		}
		hasEffect = true;
		effectW = effect.x;
		effectH = effect.y;
		int frame = effect.layer;
		Color tint = effect.color;
		// Without a Game instance, a local FrameObjectPool is built; otherwise the pool comes from
		// Game.audio.
		if (Game.getInstance() == null)
			effectPool = new FrameObjectPool(this, 10, anim, frame, tint);
		else
			effectPool = Game.audio.getSpriteSheet(effect);
	}

	@Override
	public final void onAdded(Sprite s) {
		if (effectPool == null)
			return;
		if (s instanceof Bullet) {
			// A bullet gets its drawable drawn as a trail; any other sprite returns its drawable
			// to the pool.
			CollidableEffects.effects.addTrail(s.drawable, s.posX, s.posY, effectW, effectH, s.rotation, 2).listener = this;
		} else {
			if (s.drawable == null)
				return;
			effectPool.free(s.drawable);
		}
	}

	public final void setRate(float r) {
		// The fractional part is dropped, so 2.7 becomes 2.
		secondaryDamage = (int) r;
	}

}
