/*
 * Deferred task that finds the ship from a ship-joins-party reward on the owner's popup star map
 * and stores a ShipView of it as the owner's entity. If that popup has no map, it only prints a
 * message.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.data.Rewards;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipView;

final class ShipJoinsPartyTask implements Runnable {
	final RewardItem owner;
	final DialogPopup popup;
	final Rewards.Reward reward;

	ShipJoinsPartyTask (final RewardItem owner, final DialogPopup popup, final Rewards.Reward reward) {
		this.owner = owner;
		this.popup = popup;
		this.reward = reward;
	}

	@Override
	public final void run () {
		// The reward must be a ShipJoinsPartyReward, or this cast throws.
		final String id = ((Rewards.ShipJoinsPartyReward)this.reward).ship.id;
		if (this.owner.popup.starMap != null) {
			this.owner.entity = new ShipView((BasicShip) this.owner.popup.starMap.findShip(id));
		} else {
			System.out.println("map null");
		}
	}
}
