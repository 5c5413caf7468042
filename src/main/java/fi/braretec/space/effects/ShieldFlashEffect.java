/*
 * A particle effect that also drains shields and may fire one delayed flash. On construction and
 * after each dispose, randomize arms a flash with about a one-in-three chance and gives it a
 * negative delay. Update counts that delay up; once it passes zero, update places the flash in the
 * foreground layer and calls EmpTrap.activateEmp(false). Separately, every 0.1 s each shield of
 * each ship in the sector loses 5 points, floored at zero.
 */
package fi.braretec.space.effects;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.jump.GameState;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.EmpTrap;
import fi.braretec.space.items.Shield;
import fi.braretec.space.map.JumpSector;

final class ShieldFlashEffect extends AnimatedParticles {

	private final JumpSector sector;
	private float rechargeTimer;
	private Group sprite;
	private float delay;
	boolean active;

	public ShieldFlashEffect(JumpSector sector) {
		super();
		this.sector = sector;
		randomize();
	}

	@Override
	public final void reset() {
		super.reset();
	}

	@Override
	public final void update(float dt) {
		super.update(dt);

		if (active) {
			// The delay only counts up while no sector transition runs, so the flash waits
			// through that time.
			if (!GameState.instance.isSectorTransitioning()) {
				delay += dt;
			}
			// Firing clears active, so the flash happens at most once until dispose arms it again.
			if (delay > 0) {
				float x = Game.random.nextFloat() * 200 - 100;
				float y = Game.random.nextFloat() * 200 - 100;
				GameState.instance.getForegroundLayer().addEffect(sprite, x, y,
						2.0f);
				active = false;
				EmpTrap.activateEmp(false);
			}
		}

		rechargeTimer += dt;
		if (rechargeTimer < 0.1f) {
			return;
		}
		rechargeTimer = 0;
		final Array<SpaceShip> ships = sector.getContent().getShips();
		for (final SpaceShip s : ships) {
			// drain shields
			Array<Shield> shields = s.getShields();
			if (shields == null) {
				continue;
			}
			for (Shield sh : shields) {
				int shield = sh.getShield();
				// A shield at 3 becomes -2 and is clamped to 0.
				shield -= 5;
				if (shield < 0) {
					shield = 0;
				}
				sh.setShield(shield);
			}
		}
	}

	private void randomize() {
		active = Game.random.nextFloat() < 0.33f;

		if (active) {
			// The delay starts between -8 and -3, so the flash fires 3 to 8 seconds of counted
			// time after arming.
			delay = -3 - Game.random.nextFloat() * 5;
			sprite = Game.audio.getGen("1065").generate();
		}
	}

	@Override
	public final void dispose() {
		super.dispose();
		randomize();
	}
}
