/*
 * AI state that steers a ship around its weapon's lead point. Without a lead point it wanders to a
 * random spot each second. With one it acts every 0.2 s, approaching on a side-swept path or,
 * after staying close long enough, holding on the target, and it keeps the ship inside the
 * AiFactory bounds.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.items.BaseWeapon;

public final class WeaponAimAi implements State {
	private ShipSteering steering;
	private float turnTimer;
	private float turnRate;
	private BaseWeapon weapon;
	private int maxSpeed;
	/**
	 * Counts the 0.2 s steps since the sweep side was last drawn; after 11 steps the side is drawn
	 * again.
	 */
	private int ticks;
	private BaseWeapon targetWeapon;
	private float sweepAngle;
	private float elapsed;

	@Override
	public final void enter(Object obj) {
		// Entering the state picks a new sweep side, so the entries do not always sweep the
		// same way.
		randomizeSweep();
	}

	@Override
	public final void update(Object obj, float delta2) {

		SpaceShip ship = (SpaceShip) obj;
		elapsed += delta2;
		Vector2 leadvec = weapon.getLeadPosition();

		if (leadvec == null) {
			steering.resume();
			if (elapsed < 1.0f)
				return;
			elapsed = 0f;
			// Picks a random target in the square from -250 to 250 on each axis.
			float x = Game.random.nextFloat() * 500f - 250f;
			float y = Game.random.nextFloat() * 500f - 250f;
			steering.setTarget(x, y);
			return;
		} else {
			if (elapsed < 0.2f)
				return;
			ticks++;
			if (ticks > 10)
				randomizeSweep();

			// The squared distance to the lead point is compared with the target weapon's
			// getOffsetY value, so that value works as a squared-distance limit; beyond it the
			// ship counts as far.
			boolean turn = leadvec.dst2(ship.getPosition()) > targetWeapon.getOffsetY();

			turnTimer += elapsed;
			elapsed = 0f;
			// With the default turn rate of 4.5, each reset sets the timer to -3.15. The ship
			// therefore sweeps about 3.15 s while close, then holds until the timer passes 4.5;
			// moving far or leaving the bounds restarts the sweep.
			if (turn)
				turnTimer = -turnRate * 0.7f;
			if (!turn && turnTimer > 0.0f) {
				float x = leadvec.x;
				float y = leadvec.y;
				if (turnTimer > turnRate) {
					turnTimer = -turnRate * 0.7f;
				}
				steering.setTarget(x, y);
				steering.cancelTarget();
				float shipPosX = ship.getX();
				float shipPosY = ship.getY();
				if (shipPosX > AiFactory.maxX) {
					turnTimer = -turnRate * 0.7f;
				}
				if (shipPosX < AiFactory.minX) {
					turnTimer = -turnRate * 0.7f;
				}
				if (shipPosY > AiFactory.maxY) {
					turnTimer = -turnRate * 0.7f;
				}
				if (shipPosY < AiFactory.minY) {
					turnTimer = -turnRate * 0.7f;
				}
			} else {
				steering.resume();
				// GeometryUtils.tmp is a shared scratch vector; its values are read back right
				// below.
				GeometryUtils.tmp.x = leadvec.x;
				GeometryUtils.tmp.y = leadvec.y;
				if (this.weapon.getTargetShip() != null) {
					float angle = GeometryUtils.angleBetweenVectors(ship.getPosition(),
							leadvec);
					angle += sweepAngle;
					GeometryUtils.moveInDirection(GeometryUtils.tmp, angle,
							false, maxSpeed);
				}

				// clamp to bounds
				float x = GeometryUtils.tmp.x;
				float y = GeometryUtils.tmp.y;
				if (x > AiFactory.maxX)
					x = AiFactory.maxX;
				if (x < AiFactory.minX)
					x = AiFactory.minX;
				if (y > AiFactory.maxY)
					y = AiFactory.maxY;
				if (y < AiFactory.minY)
					y = AiFactory.minY;
				steering.setTarget(x, y);
			}
		}
	}

	public WeaponAimAi(SpaceShip ship) {
		this.maxSpeed = 200;
		randomizeSweep();
		this.steering = ship.getShipMover();
		this.weapon = ship.getWeapon();
		this.targetWeapon = weapon;
		this.turnRate = 4.5f;
	}

	@Override
	public final String getName() {
		return "fev";
	}

	public final void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public final void setTargetWeapon(BaseWeapon weapon) {
		targetWeapon = weapon;
	}

	private void randomizeSweep() {
		if (Game.random.nextBoolean())
			sweepAngle = -90f;
		else
			sweepAngle = 90f;
		ticks = 0;
	}

	public final void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}

}
