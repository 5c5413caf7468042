/*
 * Draws nothing but acts as a timed hazard. Every half second of accumulated update time it
 * damages every ship in its sector except fighters whose status is Launched, then weakens the
 * player's bullets. Reset and render are empty, so all its state is the timer and the lazily
 * loaded muzzle animation.
 */
package fi.braretec.space.effects;

import java.util.Iterator;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.Fighter$Status;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.Bullet;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.map.JumpSector;

final class BulletMuzzleEffect implements Effect {

	private final JumpSector sector;

	private float timer;
	private FrameAnimation muzzleAnimation;

	public BulletMuzzleEffect(JumpSector sector) {
		this.sector = sector;
	}

	@Override
	public final void reset() {

	}

	@Override
	public final void render(Renderer r) {

	}

	@Override
	public final void update(float dt) {
		timer += dt;
		if (timer < 0.5f) {
			return;
		}
		// The timer restarts at zero rather than subtracting 0.5, so time past the threshold is
		// dropped.
		timer = 0;
		// damage every ship except launched fighters
		final Array<SpaceShip> ships = sector.getContent().getShips();
		for (final SpaceShip s : ships) {
			if (s instanceof Fighter) {
				if (((Fighter) s).getStatus() == Fighter$Status.Launched) {
					continue;
				}
			}
			// nextInt(5) + 2 gives 2 to 6 damage per ship per tick.
			s.damage(Game.random.nextInt(5) + 2);
		}
		// wear the bullets down until the first one runs out
		for (final Iterator<Bullet> iterator = CollidableEffects
				.getPlayerBullets().iterator(); iterator.hasNext();) {
			final Bullet o = iterator.next();
			// Each tick takes 4 power from each bullet in iteration order until one runs out. A
			// bullet at 10 power lasts three ticks: 6, then 2, then -2, which removes it.
			o.power -= 4;
			if (o.power <= 0) {
				o.alive = false;
				o.release();
				// Removing through the iterator keeps the loop valid while the bullet leaves the
				// list.
				iterator.remove();
				// add a small muzzle effect
				if (muzzleAnimation == null) {
					muzzleAnimation = Game.audio
							.getAnimation("muzzleProjectileLarge",
									false);
				}
				CollidableEffects.effects.addEffect(o.posX,
						o.posY, muzzleAnimation);
				break;
			}
		}
	}

	@Override
	public final void dispose() {
	}

}
