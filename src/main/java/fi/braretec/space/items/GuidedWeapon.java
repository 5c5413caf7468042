/*
 * Launches one homing player bullet per stop() call, filled from the weapon's stats. While
 * lockFire(true) is in effect, the bullet also gets the weapon's target ship and lead position.
 */
package fi.braretec.space.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;

public class GuidedWeapon extends ProjectileWeapon {

	protected boolean fireLocked;
	protected int shotCount;

	public GuidedWeapon(BaseWeapon b, BaseWeapon$WeaponClass cls) {
		super(b, cls);
		b.setSweeping(false);
		// The default is 8. It is stored in each bullet's layer, which beam hits in AnimatedWeapon
		// reduce until the bullet dies at zero.
		shotCount = 8;
	}

	public final void setShotCount(int shotCount) {
		this.shotCount = shotCount;
	}

	@Override
	public void stop() {
		Vector2 p_position = weapon.getTargetVector();
		Vector2 interceptVector = weapon.getLeadPosition();
		float rot = weapon.getRotation();
		// dx and dy are damageValue resolved along rot; for example, 300 at 90 degrees gives
		// roughly (0, 300).
		float dx = damageValue * MathUtils.cosDeg(rot);
		float dy = damageValue * MathUtils.sinDeg(rot);
		// bullet origin
		GeometryUtils.tmp.x = cellX;
		GeometryUtils.tmp.y = cellY;
		GeometryUtils.tmp.rotateDeg(rot);
		float p_x = p_position.x + GeometryUtils.tmp.x;
		float p_y = p_position.y + GeometryUtils.tmp.y;
		Bullet eb = CollidableEffects.spawnPlayerBullet(p_x, p_y, rot);
		eb.impactAnimation = impactAnim;
		eb.scaleX = 0.3f;
		eb.scaleY = 0.3f;
		eb.showEffects = weapon.fired;
		eb.setAnimation(bulletAnim);
		// Set to half the frame size and scaled to 0.3, unlike the unguided shot.
		eb.setPosition(animScale * 0.5f, animLengthValue * 0.5f);
		eb.depth = dx;
		eb.lifetime = dy;
		eb.playerOwned = flag;
		eb.frameCount = hullDamage;
		eb.power = shieldDamage;
		eb.secondaryDamage = secondaryDamage;
		eb.fadeOutTime = accuracy;
		eb.layer = shotCount;
		eb.finalAlpha = damageValue;// projectile speed
		eb.owner = weapon.world;
		eb.targetStrategy.attackPriority = weapon.attackPriority;
		eb.type = bulletType;
		// This is range over speed: range 600 at damageValue 300 gives 2.
		eb.initialAlpha = (float) weapon.getRange() / damageValue;// lifetime!!!!
		eb.setUpdater(CollidableEffects.homingUpdater);
		if (fireLocked) {
			eb.target = weapon.getTargetShip();
			eb.aimPoint = interceptVector;
		} else {
			eb.target = null;
		}
		if (hasEffect) {
			// The trail drawable is taken from the pool and placed at the muzzle.
			eb.drawable = effectPool.obtain();
			eb.drawable.setPosition(p_x, p_y);
			eb.offsetX = effectW;
			eb.offsetY = effectH;
		}
		eb.listener = this;
		if (sound != null)
			sound.play();
	}

	public final void lockFire(boolean flag) {
		// While set, every later shot is locked.
		fireLocked = flag;
	}
}
