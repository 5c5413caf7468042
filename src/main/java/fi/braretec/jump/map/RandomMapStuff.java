/*
 * Builds and inspects the starting spawns of map sector placements for generated rounds. Static
 * tables hold basic, leader and alternative leader ship ids per enemy race. selectShips draws
 * those ids at random and caps how many of each size class a round gets, reading classifications
 * from the cached profiles that initCandidates creates and that reset or loadFirstPendingCandidate
 * load. The spawn helpers add to the placement's first SingleSpawn, creating one when none exists.
 * A static counter hands out identifiers that tie mission targets to their ship spawns, and
 * resetIdCounter restarts it and drops the shared human-side generator.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.UnlockRegistry;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.data.Maps$SpawnFactoryItem;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Spawns;
import fi.braretec.jump.data.Spawns.ItemSpawn;
import fi.braretec.jump.data.Spawns.ShipSpawn;
import fi.braretec.jump.data.Spawns.SingleSpawn;
import fi.braretec.jump.data.Spawns.Spawn;
import fi.braretec.jump.data.Spawns.SpawnType;
import fi.braretec.jump.data.Spawns.Spawnable;
import fi.braretec.jump.data.Spawns.SpawnableType;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.library.MapParameters.Enemy;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.map.JumpSector.Type;

import java.util.Random;
import fi.braretec.jump.data.Missions$EscortShip;
import fi.braretec.jump.library.MapParameters$Round;

/**
 * Performs random ship and spawn selection for rounds, partly based on ship
 * profile class.
 */
public final class RandomMapStuff {

	/**
	 * Human-side generator created on first use by getEnemyGenerator with that round's factory
	 * settings; later calls reuse it until resetIdCounter clears it.
	 */
	private static EnemyGenerator enemyGenerator;

	/**
	 * Profiles for every enemy's basic ship ids; initCandidates must run before selectShips, reset
	 * or loadFirstPendingCandidate iterate it.
	 */
	private static Array<ShipProfile> shipCandidates;
	/**
	 * ship ids for each race, no extra bosses included.
	 */
	private static final String[] trolgarShipIds = { "818", "819", "820", "821", "822", "823", "824", "825", "826",
			"827", "851" };
	private static final String[] wandererShipIds = { "332", "333", "334", "682", "336", "337", "680", "678", "677",
			"679" };
	private static final String[] schillaeShipIds = { "703", "704", "705", "706", "707", "708", "709", "710", "711",
			"712" };
	private static final String[] celestialShipIds = { "766", "767", "768", "769", "770", "771", "772", "773", "774",
			"775", "776" };
	private static final String[] mercenaryShipIds = { "962", "963", "964", "965", "966" };
	private static final String[] unknownShipIds = { "810", "811", "812", "813", "814", "815", "816", "817" };
	/**
	 * Leader ids indexed by round number minus one in getRoundId; rounds past the end reuse the
	 * last entry.
	 */
	private static final String[] trolgarRoundIds = { "569", "567", "568" };
	private static final String[] trolgarRoundIdsAlt = { "1054", "1053", "321" };
	/**
	 * Checked only by hasMatchingShip, and only when includeExtraBosses is set.
	 */
	private static final String[] extraShipIds = { "518", "517", "516", "515", "528" };
	private static final String[] schillaeRoundIds = { "536", "979", "980" };
	private static final String[] schillaeRoundIdsAlt = { "546", "547", "548" };
	private static final String[] celestialRoundIds = { "618" };
	private static final String[] celestialRoundIdsAlt = { "618", "619", "620" };
	private static final String[] unknownRoundIds = { "931" };
	private static final String[] unknownRoundIdsAlt = { "855" };
	private static final String[] wandererRoundIds = { "660" };
	private static final String[] wandererRoundIdsAlt = { "661", "662", "663" };

	/**
	 * nextId returns the current value and then advances it; resetIdCounter restarts it at 1, not
	 * 0.
	 */
	private static int idCounter = 0;

	/**
	 * Adds the ship only when no starting ship spawnable already matches shipId, so repeated calls
	 * with the same id add it at most once.
	 */
	public static void ensureShipSpawned(
		String shipId,
		MapSectorPlacement placement,
		boolean addBoss,
		MapParameters$Round round,
		Random random) {
		Array<Spawn> spawns = placement.getSpawnsAtStart();
		for (Spawn spawn : spawns) {
			Array<Spawnable> spawnables = spawn.getSpawnables();
			for (Spawnable spawnable : spawnables) {
				if (spawnable.getType() == SpawnableType.Ship) {
					ShipSpawn shipSpawn = (ShipSpawn)spawnable;
					// When the spawn id resolves to a loadout, the loadout's base name is
					// compared, so a spawn whose own id differs still counts if its base name
					// equals shipId; otherwise the raw spawn id is compared.
					ShipData loadout = JumpDataParser.getLoadout(shipSpawn.ship.id);
					if (loadout != null) {
						if (shipId.equals(loadout.getBaseName())) {
							return;
						}
					} else {
						if (shipSpawn.ship.id.equals(shipId)) return;
					}
				}
			}
		}
		spawnShip(shipId, placement, round, random);
	}

	/**
	 * The id is set directly with no generator involved; callers such as assignEscortShip attach
	 * an identifier to the returned spawn afterwards.
	 */
	public static ShipSpawn addShipSpawn(String id, MapSectorPlacement placement) {
		SingleSpawn spawn = getOrCreateSingleSpawn(placement);
		ShipSpawn shipSpawn = (ShipSpawn)Spawns.getSpawnable(SpawnableType.Ship);
		spawn.getSpawnables().add(shipSpawn);
		shipSpawn.ship.id = id;
		return shipSpawn;
	}

	/**
	 * Returning the first existing SingleSpawn makes every helper gather its spawnables in one
	 * spawn; a new one is appended only when none exists.
	 */
	private static SingleSpawn getOrCreateSingleSpawn(MapSectorPlacement placement) {
		Array<Spawn> spawns = placement.getSpawnsAtStart();
		SingleSpawn spawn = null;
		for (Spawn possibleSpawn : spawns) {
			if (possibleSpawn instanceof SingleSpawn) {
				spawn = (SingleSpawn)possibleSpawn;
				break;
			}
		}
		if (spawn == null) {
			spawn = (SingleSpawn)Spawns.getSpawn(SpawnType.Single);
			spawns.add(spawn);
		}
		return spawn;
	}

	/**
	 * Randomly selects ships, limiting the amount of each ship class by round.
	 * 
	 * @param shipCandidates
	 *            ships to choose from.
	 * @param random
	 *            seeded random number generator
	 * @param round
	 *            round number (currently how many of small/large ships to add
	 *            depend on this number)
	 * @return the array of selected ships (a subset of input candidates)
	 */
	public static Array<String> selectShips(String[] shipCandidates, Random random, int round) {
		// Defaults that the switch overrides per round: round 1 allows 0 large, 1 medium, 4 small;
		// round 2 allows 1, 3, 1; round 3 keeps 3 large with 2 medium and 0 small; any other
		// number, including 0, allows 5 of each.
		int maxLargeShips = 3;
		int maxMediumShips = 5;
		int maxSmallShips = 5;
		switch (round) {
		case 1:
			maxLargeShips = 0;
			maxSmallShips = 4;
			maxMediumShips = 1;
			break;
		case 2:
			maxLargeShips = 1;
			maxSmallShips = 1;
			maxMediumShips = 3;
			break;
		case 3:
			maxSmallShips = 0;
			maxMediumShips = 2;
			break;
		default:
			maxLargeShips = 5;
			break;
		}
		// Working copy, so removing drawn ids leaves the caller's array untouched.
		Array<String> shipIds = new Array<String>();
		for (String id : shipCandidates) {
			shipIds.add(id);
		}
		Array<String> selectedShips = new Array<String>();
		// Each candidate is drawn once, without replacement, until all are tried; a drawn ship
		// whose class cap is used up is dropped. For example, in round 2 the first large ship
		// drawn is kept and every later large one skipped.
		while (shipIds.size > 0) {
			int index = random.nextInt(shipIds.size);
			String loadoutName = shipIds.removeIndex(index);
			boolean shipAdded = false;
			ShipProfile profile = null;
			// Cached profiles are reused; a missing id gets a freshly loaded profile that is not
			// added to the cache.
			for (ShipProfile found : RandomMapStuff.shipCandidates) {
				if (found.loadoutName.equals(loadoutName)) {
					profile = found;
					break;
				}
			}
			if (profile == null) {
				profile = new ShipProfile(loadoutName);
				ShipProfile.loadProfile(profile);
			}
			switch (profile.classification) {
			case Large:
				if (maxLargeShips > 0) {
					shipAdded = true;
					maxLargeShips -= 1;
				}
				break;
			case Medium:
				if (maxMediumShips > 0) {
					shipAdded = true;
					maxMediumShips -= 1;
				}
				break;
			case Small:
				if (maxSmallShips > 0) {
					shipAdded = true;
					maxSmallShips -= 1;
				}
				break;
			}
			if (shipAdded) {
				selectedShips.add(loadoutName);
				if (Game.debug) {
					System.out.println("added ship:" + profile.loadoutName + " " + profile.classification + " "
									+ profile.ship);
				}
			}
		}
		return selectedShips;
	}

	/**
	 * Adds spawn factory items for randomly selected ships. The amount and id
	 * of ships depends on round.
	 * 
	 * @param array
	 *            the factory items will be added here
	 * @param parameters
	 *            parameters for round
	 */
	public static void addFactoryItems(Array<Maps$SpawnFactoryItem> array, Random random, MapParameters parameters) {
		// Draws from the basic ships of the round's enemy; an empty selection is only logged and
		// leaves the array unchanged.
		String[] shipIds = getShipIds(parameters.currentRound.enemy);
		Array<String> selected = selectShips(shipIds, random, parameters.currentRound.roundNumber);
		if (selected.size == 0) {
			System.err.println("no ships to add in spawn list");
		}
		for (String shipId : selected) {
			// One factory item per selected ship, carrying only its ship id.
			Maps$SpawnFactoryItem item = new Maps$SpawnFactoryItem();
			array.add(item);
			item.shipId.id = shipId;
		}
	}

	/**
	 * The first nextId after this yields "1"; dropping the generator makes the next
	 * getEnemyGenerator call take the new round's factory settings.
	 */
	public static void resetIdCounter() {
		idCounter = 1;
		enemyGenerator = null;
	}

	public static int getIdCounter() {
		return idCounter;
	}

	/**
	 * Post-increment: with the counter at 5 this returns "5" and leaves 6.
	 */
	public static String nextId() {
		return Integer.toString(idCounter++);
	}

	/**
	 * Links the mission's escort to a new spawn of ship "340" through a shared identifier.
	 */
	public static void assignEscortShip(Missions$EscortShip dest, MapSectorPlacement placement) {
		String id = nextId();
		ShipSpawn escortShipSpawn = addShipSpawn("340", placement);
		escortShipSpawn.setIdentifier(id);
		dest.ship.id = id;
		// Together with nextId this consumes two counter values: starting at 3, the identifier is
		// "3" and the counter ends at 5.
		idCounter += 1;
	}

	/**
	 * The base ship is chosen with Game.random rather than a seeded generator, then converted by a
	 * faction generator to the id for the round's difficulty tier; the shared identifier ties the
	 * mission parameter to the spawn.
	 */
	public static void addKillShipTarget(Missions.KillShipParameter dest, MapSectorPlacement placement,
					MapParameters$Round round) {
		String id = nextId();
		String[] options = getShipIds(round.enemy);
		String baseId = options[Game.random.nextInt(options.length)];
		int tier = round.difficulty;
		SceneNode faction = getFactionType(round.enemy);
		// A new generator for the enemy's faction is built on each call, separate from the shared
		// human-side one; the faction is null for enemies outside the five handled by
		// getFactionType.
		EnemyGenerator generator = new EnemyGenerator(GameState.instance.starMap, faction, round.factorySettings);
		String shipId = generator.getShipId(baseId, tier, round.factorySettings.galaxy);
		ShipSpawn killShipSpawn = addShipSpawn(shipId, placement);
		killShipSpawn.setIdentifier(id);
		dest.ship.id = id;
	}

	/**
	 * Any enemy value other than the five listed returns null.
	 */
	public static SceneNode getFactionType(MapParameters.Enemy enemy) {
		switch (enemy) {
		default:
			return null;
		case Wanderer:
			return SideRegistry.wanderer;
		case Schillae:
			return SideRegistry.schillae;
		case Trolgars:
			return SideRegistry.trolgar;
		case Celestials:
			return SideRegistry.celestial;
		case Unknown:
			return SideRegistry.unknown;
		}
	}

	/**
	 * Adds an item spawn to any map (other than black hole).
	 * 
	 * @param random
	 *            seeded random generator
	 */
	public static void addItemSpawn(Random random, MapSectorPlacement placement, MapParameters$Round round) {
		// Black hole sectors get no item and keep their background.
		if (placement.jumpSectorData.mapSector.type != Type.BlackHole) {
			SingleSpawn spawn = getOrCreateSingleSpawn(placement);
			ItemSpawn itemSpawn = new ItemSpawn();
			SceneNode race = SideRegistry.trolgar;
			// Each value has a 1 in 4 chance: 0 keeps trolgar, 1 wanderer, 2 celestial, 3
			// schillae.
			int val = random.nextInt(4);
			if (val == 1) {
				race = SideRegistry.wanderer;
			} else if (val == 2) {
				race = SideRegistry.celestial;
			} else if (val == 3) {
				race = SideRegistry.schillae;
			}
			EnemyGenerator generator = new EnemyGenerator(GameState.instance.starMap, race, round.factorySettings);
			// The item is the chosen race's core for the round difficulty, stashed under that
			// race's name.
			itemSpawn.item.id = generator.getRaceCoreId(round.difficulty);
			itemSpawn.setStash(true, race.getName());
			spawn.getSpawnables().add(itemSpawn);
			// set the background of normal sectors
			if (placement.jumpSectorData.mapSector.type == Type.Normal) {
				// Only normal sectors get a new background, and which id they get depends on
				// editor mode.
				if (JumpGame.editorMode) {
					placement.jumpSectorData.mapSector.bg.id = "1309";
				} else {
					placement.jumpSectorData.mapSector.bg.id = "1085";
				}
			}
		}
	}

	/**
	 * Returns null for other enemies, so equals checks against it in the finders below never
	 * match.
	 */
	public static String getBossShipId(MapParameters$Round round) {
		return round.enemy == MapParameters.Enemy.Trolgars ? "346"
						: round.enemy == MapParameters.Enemy.Wanderer ? "916"
										: round.enemy == MapParameters.Enemy.Schillae ? "906"
														: round.enemy == MapParameters.Enemy.Celestials ? "898"
																		: round.enemy == MapParameters.Enemy.Unknown ? "943"
																						: null;
	}

	/** @return the main ship id(s) for the round depending on the enemy. */
	private static String[] getRoundIds(MapParameters.Enemy enemy) {
		switch (enemy) {
		default:
			return null;
		case Wanderer:
			return wandererRoundIds;
		case Schillae:
			return schillaeRoundIds;
		case Trolgars:
			return trolgarRoundIds;
		case Celestials:
			return celestialRoundIds;
		case Unknown:
			return unknownRoundIds;
		}
	}

	/**
	 * @return the loadout id for main ship (a boss or similar ship playing
	 *         leader role).
	 */
	public static String getRoundId(MapParameters$Round round) {
		// The index is clamped at both ends: for trolgars, round 1 gives "569", round 3 and round
		// 7 give "568", round 0 gives "569".
		String[] ids = getRoundIds(round.enemy);
		if (ids != null) {
			int index = Math.max(0, round.roundNumber - 1);
			if (index < ids.length) return ids[index];
			return ids[ids.length - 1];
		}
		return null;
	}

	/** @return ship id(s) for an alternative leader ship. */
	private static String[] getRoundIdsAlt(MapParameters.Enemy enemy) {
		switch (enemy) {
		default:
			return null;
		case Wanderer:
			return wandererRoundIdsAlt;
		case Schillae:
			return schillaeRoundIdsAlt;
		case Trolgars:
			return trolgarRoundIdsAlt;
		case Celestials:
			return celestialRoundIdsAlt;
		case Unknown:
			return unknownRoundIdsAlt;
		}
	}

	/** @return loadout id for an alternative leader ship for the round. */
	public static String getRoundIdAlt(MapParameters$Round round) {
		// Same clamping as getRoundId: celestials in round 2 give "619", wanderers in round 5 give
		// "663".
		String[] ids = getRoundIdsAlt(round.enemy);
		if (ids != null) {
			int index = Math.max(0, round.roundNumber - 1);
			if (index < ids.length) return ids[index];
			return ids[ids.length - 1];
		}
		return null;
	}

	/**
	 * Counted as an extra boss by hasMatchingShip when includeExtraBosses is set.
	 */
	public static String getDefaultShipId() {
		return "324";
	}

	/**
	 * The round argument matters only on the first call after a reset; later calls keep the
	 * existing generator's settings.
	 */
	private static EnemyGenerator getEnemyGenerator(MapParameters$Round round) {
		if (enemyGenerator == null) {
			enemyGenerator = new EnemyGenerator(GameState.instance.starMap, SideRegistry.human, round.factorySettings);
		}
		return enemyGenerator;
	}

	/**
	 * The spawn refers to the generated ship by its owner id, not by shipId, after the shared
	 * generator adds random items to it.
	 */
	public static void spawnShip(String shipId, MapSectorPlacement placement, MapParameters$Round round, Random random) {
		SingleSpawn spawn = getOrCreateSingleSpawn(placement);
		ShipSpawn shipSpawn = (ShipSpawn)Spawns.getSpawnable(SpawnableType.Ship);
		spawn.getSpawnables().add(shipSpawn);
		EnemyGenerator generator = getEnemyGenerator(round);
		ShipData ship = generator.createFixerShip(shipId, round.factorySettings.galaxy);
		generator.addRandomItems(ship, round, random);
		shipSpawn.ship.id = ship.getOwnerId();
	}

	/**
	 * A Game.random coin flip picks between the unlocked player ships and the mercenary list,
	 * while the index within the chosen list comes from the seeded random.
	 */
	public static void spawnMercenary(Random random, MapSectorPlacement placement, MapParameters$Round round) {
		SingleSpawn spawn = getOrCreateSingleSpawn(placement);
		ShipSpawn shipSpawn = (ShipSpawn)Spawns.getSpawnable(SpawnableType.Ship);
		spawn.getSpawnables().add(shipSpawn);
		EnemyGenerator generator = getEnemyGenerator(round);
		String shipId = null;
		if (Game.random.nextBoolean()) {
			String[] shipIds = UnlockRegistry.getShipIds();
			Array<String> shipIdArray = new Array<String>();
			for (String id : shipIds) {
				shipIdArray.add(id);
			}
			// Five ids are removed before drawing; at least one unlocked id must remain, since
			// nextInt with a bound of 0 throws.
			shipIdArray.removeValue("1066", false);
			shipIdArray.removeValue("1067", false);
			shipIdArray.removeValue("1068", false);
			shipIdArray.removeValue("1069", false);
			shipIdArray.removeValue("1070", false);
			int index = random.nextInt(shipIdArray.size);
			shipId = shipIdArray.get(index);
		} else {
			shipId = mercenaryShipIds[random.nextInt(mercenaryShipIds.length)];
		}
		// The base id is converted to the round difficulty's tier, and that id must resolve to a
		// loadout for the calls below to work.
		String id = generator.getShipId(shipId, round.difficulty, round.factorySettings.galaxy);
		ShipData ship = JumpDataParser.getLoadout(id);
		generator.addRandomAuxItem(ship, round, random);
		shipSpawn.ship.id = ship.getOwnerId();
		// This flag is what hasMercenary searches for.
		shipSpawn.setMercenary(true);
	}

	/**
	 * Only SingleSpawn start spawns are scanned; the labelled break ends both loops at the first
	 * mercenary.
	 */
	public static boolean hasMercenary(MapSectorPlacement placement) {
		boolean hasMerc = false;
		Array<Spawn> spawns = placement.getSpawnsAtStart();
		spawnsFor: for (Spawn spawn : spawns) {
			if (spawn instanceof SingleSpawn) {
				SingleSpawn single = (SingleSpawn)spawn;
				Array<Spawnable> spawnables = single.getSpawnables();
				for (Spawnable spawnable : spawnables) {
					if (spawnable instanceof ShipSpawn) {
						ShipSpawn shipSpawn = (ShipSpawn)spawnable;
						if (shipSpawn.isMercenary()) {
							hasMerc = true;
							break spawnsFor;
						}
					}
				}
			}
		}
		return hasMerc;
	}

	/** @return basic ships that may appear at a round. */
	private static String[] getShipIds(MapParameters.Enemy enemy) {
		switch (enemy) {
		default:
			return wandererShipIds;
		case Wanderer:
			return wandererShipIds;
		case Schillae:
			return schillaeShipIds;
		case Trolgars:
			return trolgarShipIds;
		case Celestials:
			return celestialShipIds;
		case Unknown:
			return unknownShipIds;
		}
	}

	/**
	 * Sides are compared by identity, then by the "merc1" name; the human side gets the unlocked
	 * ids, and any other faction gets the trolgar list.
	 */
	public static String[] getShipIdsForFaction(SceneNode faction) {
		if (faction == SideRegistry.wanderer) {
			return getShipIds(MapParameters.Enemy.Wanderer);
		} else if (faction == SideRegistry.trolgar) {
			return getShipIds(MapParameters.Enemy.Trolgars);
		} else if (faction == SideRegistry.schillae) {
			return getShipIds(MapParameters.Enemy.Schillae);
		} else if (faction == SideRegistry.celestial) {
			return getShipIds(MapParameters.Enemy.Celestials);
		} else if (faction == SideRegistry.unknown) {
			return getShipIds(MapParameters.Enemy.Unknown);
		} else if ("merc1".equals(faction.getName())) {
			return mercenaryShipIds;
		} else if (faction == SideRegistry.human) {
			return UnlockRegistry.getShipIds();
		}
		return trolgarShipIds;
	}

	/** @return extra boss ships **/
	public static String[] getExtraShipIds() {
		return extraShipIds;
	}

	/**
	 * Collects spawns that carry an identifier and whose loadout base name equals the boss, a
	 * round id or an alternative id; identity contains keeps an id found in both lists, such as
	 * celestial "618", from being added twice.
	 */
	public static Array<ShipSpawn> findMatchingShips(
		MapSectorPlacement placement,
		MapParameters$Round round,
		boolean includeExtraBosses) {
		Array<ShipSpawn> matches = new Array<ShipSpawn>();
		Array<ShipSpawn> shipSpawns = getShipSpawns(placement);
		for (ShipSpawn ship : shipSpawns) {
			// Every ship spawn id must resolve to a loadout here, since getBaseName is called on
			// the result.
			String loadoutId = JumpDataParser.getLoadout(ship.ship.id).getBaseName();
			if (loadoutId.equals(getBossShipId(round))) {
				if (ship.getIdentifier() != null) {
					if (!matches.contains(ship, true)) {
						matches.add(ship);
					}
				}
				// A boss match skips the round and alternative id checks for that spawn.
				continue;
			}
			// round.enemy must be one of the five handled enemies, since getRoundIds and
			// getRoundIdsAlt return null for others.
			String[] ids = getRoundIds(round.enemy);
			for (String id : ids) {
				if (loadoutId.equals(id)) {
					if (ship.getIdentifier() != null) {
						if (!matches.contains(ship, true)) {
							matches.add(ship);
						}
					}
				}
			}
			String[] alts = getRoundIdsAlt(round.enemy);
			for (String alt : alts) {
				if (loadoutId.equals(alt)) {
					if (ship.getIdentifier() != null) {
						if (!matches.contains(ship, true)) {
							matches.add(ship);
						}
					}
				}
			}
		}
		return matches;
	}

	/**
	 * Reports-back basic info on whether or not a given map contains a boss NPC.
	 */
	public static boolean hasMatchingShip(
		MapSectorPlacement placement,
		MapParameters$Round round,
		boolean includeExtraBosses) {
		// A boss match breaks the loop and returns true through isMatch, while round and
		// alternative matches return at once; an empty placement gives false.
		boolean isMatch = false;
		Array<ShipSpawn> shipSpawns = getShipSpawns(placement);
		for (ShipSpawn ship : shipSpawns) {
			String loadoutId = JumpDataParser.getLoadout(ship.ship.id).getBaseName();
			if (loadoutId.equals(getBossShipId(round))) {
				isMatch = true;
				break;
			}
			String[] ids = getRoundIds(round.enemy);
			for (String id : ids) {
				if (loadoutId.equals(id)) return true;
			}
			String[] alts = getRoundIdsAlt(round.enemy);
			for (String alt : alts) {
				if (loadoutId.equals(alt)) return true;
			}
			// The default ship and the extra boss ids count only when extras are requested.
			if (includeExtraBosses) {
				if (loadoutId.equals(getDefaultShipId())) {
					return true;
				}
				String[] extras = getExtraShipIds();
				for (String extra : extras) {
					if (loadoutId.equals(extra)) return true;
				}
			}
		}
		return isMatch;
	}

	/**
	 * Gathers ship spawnables from every kind of start spawn, not only SingleSpawn, and requires
	 * both the Ship type and a ShipSpawn instance.
	 */
	private static Array<ShipSpawn> getShipSpawns(MapSectorPlacement placement) {
		Array<ShipSpawn> shipSpawns = new Array<ShipSpawn>();
		Array<Spawn> spawns = placement.getSpawnsAtStart();
		for (Spawn spawn : spawns) {
			Array<Spawnable> spawnables = spawn.getSpawnables();
			for (Spawnable spawnable : spawnables) {
				if (spawnable.getType() == SpawnableType.Ship) {
					if (spawnable instanceof ShipSpawn) {
						shipSpawns.add((ShipSpawn)spawnable);
					}
				}
			}
		}
		return shipSpawns;
	}

	/**
	 * Loads every profile whose ship is still null; profiles already loaded are skipped.
	 */
	public static void reset() {
		for (ShipProfile profile : shipCandidates) {
			if (profile.ship == null) {
				ShipProfile.loadProfile(profile);
			}
		}
	}

	/**
	 * Creates one unloaded profile per basic ship id of each enemy value, replacing any earlier
	 * cache.
	 */
	public static void initCandidates() {
		shipCandidates = new Array<ShipProfile>();
		Enemy[] values = MapParameters.Enemy.values();
		for (Enemy enemy : values) {
			String[] ids = getShipIds(enemy);
			for (String id : ids) {
				ShipProfile profile = new ShipProfile(id);
				shipCandidates.add(profile);
			}
		}
	}

	/**
	 * Each call loads at most one profile, the first whose ship is still null; once all are loaded
	 * it does nothing.
	 */
	public static void loadFirstPendingCandidate() {
		for (ShipProfile profile : shipCandidates) {
			if (profile.ship == null) {
				ShipProfile.loadProfile(profile);
				break;
			}
		}
	}
}
