/*
 * Fighter callback that updates behaviour toward the hangar's command target, then consumes one
 * target-timer count if any remain.
 */
package fi.braretec.space.items;

import fi.braretec.space.entities.Fighter;

final class HangarRecharge implements FighterListener {

	final Hangar hangar;

	HangarRecharge(Hangar hangar) {
		this.hangar = hangar;
	}

	@Override
	public final void onFighter(Fighter fighter) {
		fighter.updateBehaviour(hangar.commandTarget);
		if (fighter.getTargetTimer().getCount() > 0) {
			fighter.getTargetTimer().consume();
		}
	}

}
