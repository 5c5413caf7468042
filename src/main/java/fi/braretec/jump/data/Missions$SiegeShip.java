/*
 * Objective to defend a target ship in a given sector against a spawned enemy force. Entering that
 * sector spawns the enemies once and clearing it marks done. Leaving it destroys every ship there
 * that is neither the active ship, one of its followers, nor on the enemy side, and then fails the
 * mission. The static spawnEnemies is also used to spring pickup traps.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.map.RandomMapStuff;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public class Missions$SiegeShip extends Missions$KeepShipAlive {

    public Holders$MapSectorHolder sector = new Holders$MapSectorHolder();

    /**
     * Guards against spawning twice; it is not part of the saved values, so after a load it starts
     * false again.
     */
    private boolean enemiesSpawned;

    public Missions$SiegeShip() {
	super(Missions$ParameterType.SiegeShip);
	done = false;
    }

    @Override
    public void saveValues(XmlNode node) {
	super.saveValues(node);
	node.setAttribute("s", sector.id);
    }

    @Override
    public void loadValues(XmlNode node) {
	super.loadValues(node);
	sector.id = node.getAttribute("s");
    }

    @Override
    public void init(StarMap map) {
	super.init(map);
    }

    @Override
    public void activateParam() {
	super.activateParam();
    }

    /**
     * Spawns one enemy: a random ship id is picked from the faction's ships chosen for the current
     * galaxy level, passed through the generator, and spawned in the given sector. Returns the
     * spawned BasicShip's ammo, or 500 for any other ship, and that value is deducted from the
     * spawn budget.
     */
    private static int spawnEnemy(EnemyGenerator generator, JumpSector location, StarMap map, SceneNode side) {
	int spawnAmmo = 500;

	String[] shipIdsForFaction = RandomMapStuff.getShipIdsForFaction(side);
	int level = JumpGame.saveGame.getGame().getGalaxy();

	Array<String> selectShips = RandomMapStuff.selectShips(shipIdsForFaction, Game.random, level);
	String shipId = selectShips.get(Game.random.nextInt(selectShips.size));
	shipId = generator.getShipId(shipId, 30, level);
	Spawns.ShipSpawn spawnItem = new Spawns.ShipSpawn();
	spawnItem.ship.id = shipId;

	SpaceShip spawnShip = spawnItem.spawnShip(location, map.getCurrentSector() == location);

	if (spawnShip instanceof BasicShip) {
	    ShipAiState aiScript = ((BasicShip)spawnShip).getAiScript();
	    // A BasicShip without an AI script gets a new one so it can be flagged.
	    if (aiScript == null) {
		aiScript = new ShipAiState((BasicShip)spawnShip);
		((BasicShip)spawnShip).setAiScript(aiScript);
	    }
	    aiScript.setFlagged(true);
	    spawnAmmo = ((BasicShip)spawnShip).getAmmo();
	}
	return spawnAmmo;
    }

    /**
     * Spends a budget equal to the active ship's summed firepower, subtracting each spawned ship's
     * ammo, and stops when the budget reaches zero or after 5 ships. For example, 1200 firepower
     * and 500 ammo per ship gives 3 ships (1200, 700, 200, then -300); a budget of zero or less
     * spawns none.
     */
    public static void spawnEnemies(JumpSector location, StarMap map, SceneNode side) {
	EnemyGenerator generator = new EnemyGenerator(map, side);
	int counter = 5;
	float enemyPower = JumpAI.sumFirepower(GameState.getActiveShip(), true);

	while(enemyPower > 0 && counter-- > 0) {
	    enemyPower -= spawnEnemy(generator, location, map, side);
	}
    }

    private void spawnEnemies(JumpSector location) {
	if (enemiesSpawned) return;
	enemiesSpawned = true;


	spawnEnemies(location, map, map.getEnemySide());
    }

    @Override
    public void event(Maps$TriggerType type, JumpSector location) {
	// The parent shows the protect note and icon the first time the target is seen.
	super.event(type, location);
	// Only events for the siege sector matter here.
	if (location.getId().equals(sector.id)) {
	    if (type == Maps$TriggerType.onEnter) {
		spawnEnemies(location);
	    }else if (type == Maps$TriggerType.onClear) {
		done = true;
	    }else if (type == Maps$TriggerType.onExit) {
		BasicShip ship = GameState.getActiveShip();
		Iterator<SpaceShip> iterator = location.getContent().getShips().iterator();
		while (iterator.hasNext()) {
		    SpaceShip next = iterator.next();
		    // Ships of the enemy side survive, and so do the active ship and its followers; every
		    // other ship left in the sector, the target included unless it follows the player,
		    // takes damage equal to its maximum health.
		    if (next != ship && ship.isFollowing(next) == false) {
			if (next.owner != map.getEnemySide()) {
			    next.damage(next.getMaxHealth());
			}
		    }
		}
		missionFailed();
		failed = true;
	    }
	}
    }

    @Override
    public void missionFailed() {
	// Failing destroys the target, spawns the enemies in the siege sector if that has not happened
	// yet, and then the parent marks the parameter failed and done.
	if (spawnedShip != null) {
	    spawnedShip.damage(spawnedShip.getMaxHealth());
	}
	if (!enemiesSpawned) {
	    JumpSector sector2 = map.getSector(this.sector.id);
	    if (sector2 != null) {
		spawnEnemies(sector2);
	    }
	}
	super.missionFailed();
    }

    public JumpSector getSector() {
	return map.getSector(sector.id);
    }


}
