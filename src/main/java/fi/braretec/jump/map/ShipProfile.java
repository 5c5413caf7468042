package fi.braretec.jump.map;

import fi.braretec.framework.Game;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipStats;

final class ShipProfile {
	
	public ShipClassification classification;
	final String loadoutName;
	ShipStats ship;

	// Builds the ship from its loadout and classifies it by the counts in its stats
	static void loadProfile(ShipProfile profile) {
		ShipData loadout = JumpDataParser.getLoadout(profile.loadoutName);
		// Builds a throwaway ship from the loadout just to read its slot counts.
		profile.ship = new ShipStats(loadout);
		profile.classification = ShipClassification.Small;
		if (profile.ship.bigSlots > 2) {
			profile.classification = ShipClassification.Large;
		} else if (profile.ship.bigSlots > 1 && profile.ship.hangarSlots > 0) {
			profile.classification = ShipClassification.Medium;
		} else if (profile.ship.bigSlots > 0 && profile.ship.hangarSlots > 1) {
			profile.classification = ShipClassification.Medium;
		}
		if (Game.debug) {
			System.out.println(loadout.getBaseName() + " ship:" + profile.loadoutName + " " + profile.ship + " " + profile.classification);
		}
	}
	
	public ShipProfile(String loadout) {
		this.loadoutName = loadout;
	}
}
