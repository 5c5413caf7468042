/*
 * Steers a ship toward where its weapon aims. At most every 0.1 seconds it reads the weapon's lead
 * position and adds the sweep offsets while the weapon sweeps. It then clamps the point into the
 * AiFactory play bounds and hands it to the ship's steering as the new target.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.ai.State;
import fi.braretec.space.items.BaseWeapon;

public final class AggressiveAi implements State {
	private float timer;
	private float pauseTimer;

	@Override
	public final void enter(Object obj) {
		timer = 0;
	}

	@Override
	public final void update(Object obj, float delta) {
		SpaceShip ship = (SpaceShip) obj;
		timer += delta;
		if (timer < 0.1f) {
			return;
		}
		timer = 0;
		BaseWeapon weapon = ship.getWeapon();
		Vector2 leadPos = weapon.getLeadPosition();
		if (leadPos == null) {
			return;
		}
		if (pauseTimer > 0.0f) {
			pauseTimer -= delta;
		} else {
			float x = leadPos.x, y = leadPos.y;
			if (weapon.isSweeping()) {
				x += weapon.getLeadX();
				y += weapon.getLeadY();
			}
			// Each axis is clamped separately; with the default bounds, a point at x 500 becomes
			// 430.
			if (x > AiFactory.maxX) {
				x = AiFactory.maxX;
			}
			if (x < AiFactory.minX) {
				x = AiFactory.minX;
			}
			if (y > AiFactory.maxY) {
				y = AiFactory.maxY;
			}
			if (y < AiFactory.minY) {
				y = AiFactory.minY;
			}
			ShipSteering mover = ship.getShipMover();
			mover.setTarget(x, y);
		}
	}

	@Override
	public final String getName() {
		return "agg";
	}

}
