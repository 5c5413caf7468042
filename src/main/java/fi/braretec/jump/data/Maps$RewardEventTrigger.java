/*
 * A trigger event that hands its single reward to the running game's GameState when fired,
 * whichever kind of target fired it. The reward is kept in an "r" child of the event node.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.GameState;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

/**
 * Gives its reward to the player once; the reward is saved in an "r" child.
 */
public class Maps$RewardEventTrigger<T> extends Maps.AbstractTriggedEvent<T> implements Rewards.Rewardable {

	private Rewards.Reward reward;

	public Maps$RewardEventTrigger(T value) {
		super(value, Maps$TriggedEventType.Reward);
	}

	@Override
	public void addReward(Rewards.Reward reward) {
		this.reward = reward;
	}

	@Override
	public Rewards.Reward getReward() {
		return reward;
	}

	@Override
	public void removeReward(Rewards.Reward reward) {
		// Compared by reference, so only the exact stored reward object is cleared.
		if (this.reward == reward) {
			this.reward = null;
		}
	}

	/**
	 * Marks the reward as given (or not), so the trigger does not give it again.
	 */
	public void setAlreadyTrigged(boolean trigged) {
		// The base isDone tests fired > 0, so 1 marks the event done and 0 lets it fire again.
		this.fired = trigged ? 1 : 0;
	}

	private void give() {
		if (reward == null || GameState.instance == null) {
			return;
		}
		// A Multiple multi-reward is unpacked so that each inner reward is added on its own;
		// anything else is added as one reward.
		if (reward instanceof Rewards.MultiReward && reward.getType() == Rewards.RewardType.Multiple) {
			for (Rewards.Reward r : ((Rewards.MultiReward) reward).getRewards()) {
				GameState.instance.addReward(r);
			}
		} else {
			GameState.instance.addReward(reward);
		}
	}

	@Override
	public void trigged(JumpSector sector) {
		give();
	}

	@Override
	public void trigged(SpaceShip ship) {
		give();
	}

	@Override
	public void trigged(Targetable target) {
		give();
	}

	@Override
	public void saveValues(XmlNode node) {
		if (reward != null) {
			XmlNode r = node.createChild("r");
			reward.save(r);
			// Both calls write into the same "r" node, which loadValues reads back through
			// parseReward and then the reward's own loadValues.
			reward.saveValues(r);
		}
	}

	@Override
	public void loadValues(XmlNode node) {
		XmlNode r = node.getChildNamed("r");
		if (r != null) {
			reward = Rewards.parseReward(r);
			if (reward != null) {
				reward.loadValues(r);
			}
		}
	}
}
