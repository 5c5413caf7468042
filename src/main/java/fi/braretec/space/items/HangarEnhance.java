/*
 * Fighter callback that makes each reported fighter follow the hangar's current command target.
 */
package fi.braretec.space.items;

import fi.braretec.space.entities.Fighter;

final class HangarEnhance implements FighterListener {

	final Hangar hangar;

	HangarEnhance(Hangar hangar) {
		this.hangar = hangar;
	}

	@Override
	public final void onFighter(Fighter fighter) {
		fighter.follow(hangar.commandTarget);
	}

}
