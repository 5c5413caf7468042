/*
 * Deferred task that looks up a mercenary reward's ship on the star map held by the owner's popup
 * and wraps it in a ShipView stored as the owner's entity. If that popup has no star map, it only
 * prints a message and the entity is left unchanged.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.data.Rewards;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipView;

final class MercenaryRewardTask implements Runnable {
	final RewardItem owner;
	final DialogPopup popup;
	final Rewards.Reward reward;

	MercenaryRewardTask (final RewardItem owner, final DialogPopup popup, final Rewards.Reward reward) {
		this.owner = owner;
		this.popup = popup;
		this.reward = reward;
	}

	@Override
	public final void run () {
		// The reward must be a MercenaryReward, or this cast throws.
		final String id = ((Rewards.MercenaryReward)this.reward).ship.id;
		if (this.owner.popup.starMap != null) {
			this.owner.entity = new ShipView((BasicShip) this.owner.popup.starMap.findShip(id));
		} else {
			System.out.println("map null");
		}
	}
}
