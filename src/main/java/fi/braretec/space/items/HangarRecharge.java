package fi.braretec.space.items;

import fi.braretec.space.entities.Fighter;

final class HangarRecharge implements FighterListener {

	final Hangar hangar;

	HangarRecharge(Hangar hangar) {
		this.hangar = hangar;
	}

	@Override
	public final void onFighter(Fighter fighter) {
		// Sends the fighter to attack the hangar's command target.
		fighter.attack(hangar.commandTarget);
	}

}
