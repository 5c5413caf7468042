package fi.braretec.space.items;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;

/**
 * Jammer module: every Cooldown seconds it destroys the hostile bullets within its Range, playing
 * its animation where each one was.
 */
public final class BulletDeflector extends ToggleModule {
	private final FrameAnimation deflectAnimation;
	private float timer;

	public BulletDeflector(final ShipPart part, final FrameAnimation deflectAnimation) {
		super(part);
		this.deflectAnimation = deflectAnimation;
	}

	@Override
	public void update(final float delta) {
		super.update(delta);
		// The timer runs on while the module is disabled, so it can fire on the first frame after
		// it is enabled again.
		timer += delta;
		if (disabled || CollidableEffects.instance == null
				|| timer < getAttribute(JumpItemData$ItemAttribute.Cooldown)) {
			return;
		}
		// The timer is reset only when the module fires, and it fires whether or not any bullet is
		// in range.
		timer = 0;
		final SceneNode side = shipPart.game;
		final float range = getAttribute(JumpItemData$ItemAttribute.Range);
		final Array<Bullet> bullets = CollidableEffects.getPlayerBullets();
		for (int i = 0; i < bullets.size; i++) {
			final Bullet bullet = bullets.get(i);
			// The same test as BaseWeapon: only bullets of nodes inside this side's world count.
			if (!bullet.alive || bullet.owner == side || side == null || !side.containsChild(bullet.owner)) {
				continue;
			}
			// Compares squared distances to avoid a square root. Example: a range of 50 gives
			// 2500.
			if (targetVector.dst2(bullet.posX, bullet.posY) < range * range) {
				bullet.alive = false;
				if (deflectAnimation != null && CollidableEffects.effects != null) {
					CollidableEffects.effects.addEffect(bullet.posX, bullet.posY, deflectAnimation);
				}
			}
		}
	}
}
