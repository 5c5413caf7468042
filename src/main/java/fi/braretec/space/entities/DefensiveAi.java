/*
 * Keeps a ship circling a destination point while guarding against a target. At most every 0.1
 * seconds it resets the ship once an active target has died. When the target is within engage
 * range (or position is held) and the weapon's lead lies within hold range, the ship stops and the
 * tick goes to its pending AI, which must be set. Otherwise, every 0.7 seconds, it steers to a
 * fresh point on a 70-unit circle around the destination.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.Game;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.space.items.BaseWeapon;

public final class DefensiveAi implements State {	
	
	private float burstTimer;
	private float timer;
	private boolean holdPosition;
	private boolean locked;
	private float angle;
	private boolean moving;
	private float destY;
	private float destX;
	private SpaceShip target;
	private final ShipSteering movement;
	private final BaseWeapon weapon;
	private float engageRangeSq;
	private float holdRangeSq;
	private boolean clockwise;
	private boolean active;

	@Override
	public final void enter(Object objx) {
		angle = Game.random.nextInt(360);
	}

	@Override
	public final void update(Object objx, float delta) {
		SpaceShip ship = (SpaceShip) objx;		
		timer += delta;
		if (timer < 0.1f) {
			return;
		}

		// The accumulated time, not the last delta, is passed on, so the pending AI sees the full
		// interval.
		float elapsed = timer;
		timer = 0;
		Vector2 targetPos = target.getPosition();
		if (active) {
			if (target.getHealth() <= 0) {
				ship.reset();
				ship.setPendingAi(ship.getPendingAi());
				ship.getShipMover().restoreSpeed();
				return;
			}
		}
		float distToTarget = ship.getPosition().dst2(targetPos);

		// Ranges are squared: with the defaults, the target is engaged within 300 units and the
		// ship holds when the lead position is within 250.
		if (!(distToTarget > engageRangeSq) || holdPosition == true) {
			Vector2 leadPos = weapon.getLeadPosition();
			if (leadPos != null) {
				float lDist = ship.getPosition().dst2(leadPos);
				if (lDist < holdRangeSq || holdPosition == true) {
					// hold position
					ship.getShipMover().restoreSpeed();
					ship.getPendingAi().update(ship, elapsed);
					moving = false;
					burstTimer = 0;
					return;
				} else {
					// clear weapon targets
					weapon.setTargetShip(null);
					weapon.setTargetBullet(null);
				}
			}
		}

		syncCounter: {
			burstTimer += elapsed;

			if (burstTimer > 0.7f) {
				// circle around the destination point

				moving = true;
				ShipSteering mover = ship.getShipMover();
				Vector2 pos = ship.getPosition();
				// This compares squared distance against 200 units: beyond it the ship moves at
				// full speed, within it at half the maximum, truncated to int.
				if (distToTarget > 200 * 200) {
					// get into range
					mover.setSpeed(mover.getMaxSpeed());

				} else {
					// slow down to circle
					mover.setSpeed((int) (0.5f * mover.getMaxSpeed()));
				}

				// A farther ship swings further round the circle: at 140 units, dist² is 19600,
				// distRatio is 4 and the step is 25 + 32 = 57 degrees.
				float distRatio = distToTarget / (70 * 70);

				angle = GeometryUtils.angleBetweenPoints(destX, destY, pos.x,
						pos.y);
				if (angle < 0f) {
					angle += 360f;
				}
				if (clockwise == false) {
					angle += 25f + distRatio * 8f;
				} else {
					angle -= (25f + distRatio * 8f);
				}
				float destX1 = destX + 70f * MathUtils.cosDeg(angle);
				float destY1 = destY + 70f * MathUtils.sinDeg(angle);
				movement.setTarget(destX1, destY1);
				burstTimer = 0;
			}
		}

	}

	public DefensiveAi(SpaceShip owner, SpaceShip target) {
		this.target = target;
		this.movement = owner.getShipMover();
		this.weapon = owner.getWeapon();
		engageRangeSq = 300 * 300;
		holdRangeSq = 250 * 250;
		clockwise = Game.random.nextBoolean();
		active = true;

	}

	/**
	 * Once this is called, setHoldPosition no longer changes holdPosition.
	 */
	public final void lock(boolean b) {
		locked = true;
	}

	public final void setHoldPosition(boolean b) {
		if (locked == false) {
			this.holdPosition = b;
		}
	}

	public final void setActive(boolean b) {
		active = b;
	}

	public final void setTarget(SpaceShip target2) {
		target = target2;

	}

	@Override
	public final String getName() {
		return "def";
	}

	/**
	 * Engagement range.
	 */
	public final void setRange(float range) {
		// The engage range is 50 beyond the hold range; range 200 gives squares of 62500 and
		// 40000.
		float extended = 50 + range;
		engageRangeSq = extended * extended;
		holdRangeSq = range * range;
	}

	public final void setDestination(float destX1, float destY1) {
		this.destX = destX1;
		this.destY = destY1;
	}
}
