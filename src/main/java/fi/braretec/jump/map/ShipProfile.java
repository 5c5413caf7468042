package fi.braretec.jump.map;

import fi.braretec.framework.DebugSettings;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipFactory;
import fi.braretec.space.entities.ShipStats;

final class ShipProfile {
	
	public RandomMapStuff.ShipClassification classification;
	final String loadoutName;
	ShipStats ship;

	// Builds the ship from its loadout and classifies it by the counts in its stats
	static void classify(ShipProfile profile) {
		ShipData loadout = JumpDataParser.getLoadout(profile.loadoutName);
		// Builds a ship just to read its stats; the second factory argument is null.
		profile.ship = ShipFactory.create(loadout, null).getStats();
		profile.classification = RandomMapStuff.ShipClassification.Small;
		if (profile.ship.largeCount > 2) {
			profile.classification = RandomMapStuff.ShipClassification.Large;
		} else if (profile.ship.largeCount > 1 && profile.ship.mediumCount > 0) {
			profile.classification = RandomMapStuff.ShipClassification.Medium;
		} else if (profile.ship.largeCount > 0 && profile.ship.mediumCount > 1) {
			profile.classification = RandomMapStuff.ShipClassification.Medium;
		}
		if (DebugSettings.verbose) {
			System.out.println(loadout.getName() + " ship:" + profile.loadoutName + " " + profile.ship + " " + profile.classification);
		}
	}
	
	public ShipProfile(String loadout) {
		this.loadoutName = loadout;
	}
}
