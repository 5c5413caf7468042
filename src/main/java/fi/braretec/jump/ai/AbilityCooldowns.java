/*
 * Tracks cooldown timers for one BattleAI, keyed by the pair of ability Type and target SceneNode,
 * both compared by identity. Callers start a timer, count it down with reduceCooldown and poll
 * isReady; entries are never removed.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.ai.BattleAI.Type;
import fi.braretec.space.SceneNode;

final class AbilityCooldowns {
	
	final BattleAI owner;
	
	private Array<CooldownEntry> cooldowns;
	
	public AbilityCooldowns(BattleAI owner) {
		this.owner = owner;
		cooldowns = new Array<CooldownEntry>();
	}
	
	/**
	 * Refills every matching entry to its full duration and then still appends a fresh entry, so
	 * repeated calls leave several entries for one pair.
	 */
	public final void startCooldown(Type type, SceneNode target) {
		for (CooldownEntry cd : cooldowns) {
			if (cd.target == target && cd.type == type) {
				cd.remaining = cd.duration;
			}
		}
		CooldownEntry cooldown = new CooldownEntry(owner, type, target);
		cooldowns.add(cooldown);
	}
	
	public final boolean isReady(Type type, SceneNode target) {
		for (CooldownEntry cd : cooldowns) {
			if (cd.target == target && cd.type == type) {
				// Only the first matching entry decides; it is ready once its remaining time is
				// below zero, and a pair with no entry counts as ready.
				return cd.remaining < 0;
			}
		}
		return true;
	}
	
	public final void reduceCooldown(Type behave, float remaining, SceneNode target) {
		for (CooldownEntry cd : cooldowns) {
			if (cd.target == target && cd.type == behave) {
				cd.remaining -= remaining;
			}
		}
	}

	public final void resetAll() {
		for (CooldownEntry cd : cooldowns) {
			cd.remaining = 0;
		}
	}
	
}
