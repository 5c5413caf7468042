/*
 * Runs an attack on the ship named owner. Each update re-locks the weapons onto owner when the
 * main weapon has no lead position, then delegates to the ship's pending AI or, failing that, to
 * the AggressiveAi made in the constructor. It resets the ship once owner is dead or parked.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.State;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.Targetable;

public final class AttackAi implements State {
	private final SpaceShip owner;
	private AggressiveAi aggressiveAi;

	@Override
	public final void enter(Object obj) {
	}

	@Override
	public final void update(Object obj, float delta) {
		SpaceShip ship = (SpaceShip) obj;
		State behaviour = ship.getPendingAi();
		if (behaviour == null) {
			behaviour = aggressiveAi;
		}

		if (ship.getWeapon().getLeadPosition() == null) {
			// bind weapons
			bindWeapons(ship);
		}
		behaviour.update(ship, delta);
		if (owner.getHealth() <= 0 || owner.isParked()) {
			ship.reset();
		}
	}

	public AttackAi(SpaceShip ship, SpaceShip owner) {
		this.owner = owner;
		if (ship.getPendingAi() == null) {
			aggressiveAi = new AggressiveAi();
		}
		bindWeapons(ship);
	}

	/**
	 * Every item must be Targetable, because the cast runs before the BaseWeapon test.
	 */
	private void bindWeapons(SpaceShip ship) {
		ship.getWeapon().lockTargetShip(owner);
		Array items = ship.getItems();
		for (int i = 0; i < items.size; i++) {
			Targetable t = (Targetable) items.get(i);
			if (t instanceof BaseWeapon) {
				((BaseWeapon) t).lockTargetShip(owner);
			}
		}
	}

	@Override
	public final String getName() {
		return "att";
	}

}
