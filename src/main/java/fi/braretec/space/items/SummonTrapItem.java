/*
 * Trap stash that, when triggered, spawns a randomly chosen ship of the trap's zone into the
 * active ship's sector and returns no dialog.
 */
package fi.braretec.space.items;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Dialogs.DialogData;
import fi.braretec.jump.data.Spawns;
import fi.braretec.jump.data.Spawns.ShipSpawn;
import fi.braretec.jump.map.RandomMapStuff;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.SceneNode;
import fi.braretec.space.map.JumpSector;

final class SummonTrapItem extends StashItem {

	public SummonTrapItem(SceneNode owner) {
		super(ItemFloatingInSpace.StashType.SummonTrap, owner);
	}

	@Override
	public final Dialogs.DialogData[] trigger(float centerX, float centerY) {
		// spawn a ship of the current zone
		JumpSector sector = GameState.getActiveShip().getJumpSector();
		// The cast assumes the sector map is a StarMap.
		StarMap faction = (StarMap) sector.getSectorMap();
		EnemyGenerator spawner = new EnemyGenerator(faction, this.zone);
		Spawns.ShipSpawn defaultSpawn = new Spawns.ShipSpawn();
		// The zone must yield at least one ship id. One is picked at random and resolved to a
		// concrete id with the value 50 and the saved galaxy.
		String[] ids = RandomMapStuff.getShipIdsForFaction(this.zone);
		int selection = Game.random.nextInt(ids.length);
		defaultSpawn.ship.id = spawner.getShipId(ids[selection], 50, JumpGame.saveGame.getGame().getGalaxy());
		defaultSpawn.spawn(sector);
		return null;
	}

	@Override
	public final boolean isTrap() {
		return true;
	}
}
