/*
 * Mutable cooldown record for one owner, ability type and target; duration is fixed at 10 and
 * remaining starts at zero.
 */
package fi.braretec.jump.ai;

import fi.braretec.jump.ai.BattleAI.Type;
import fi.braretec.space.SceneNode;

final class CooldownEntry {

	final SceneNode target;
	final Type type;
	final BattleAI owner;
	
	float remaining;
	float duration;

	public CooldownEntry(BattleAI owner, Type type, SceneNode target) {
		this.owner = owner;
		this.type = type;
		this.target = target;
		this.duration = 10;
	}
	
}
