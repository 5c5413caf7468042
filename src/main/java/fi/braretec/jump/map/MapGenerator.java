/*
 * Builds a random star map from a seed and a MapParameters round, and returns a GameMap backed by
 * an XML node. buildMap traces a spiral across a grid of GridCell objects and turns the marked
 * cells into MapSectorPlacement entries. It then separates, groups, links and prunes them into a
 * connected cluster, rotates it about its centroid and trims it toward 25 placements. A search
 * tree from start to end, kept in the static mapResult, then drives difficulty colors, scrap
 * amounts, enemy factories, outposts, hazards, stations and item spawns. The random choices made
 * here draw from one seeded Random, so the order of draws shapes the resulting map.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.NemesisFactoryAi$NemesisType;
import fi.braretec.jump.data.Maps.GameMap;
import fi.braretec.jump.data.Maps.MapSector;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.data.Maps$SpawnFactoryItem;
import fi.braretec.jump.data.Spawns;
import fi.braretec.jump.data.Spawns.ScrapUpRepairSpawn;
import fi.braretec.jump.data.Spawns.ShipSpawn;
import fi.braretec.jump.data.Spawns.Scraps;
import fi.braretec.jump.data.Spawns.Spawn;
import fi.braretec.jump.data.Spawns.SpawnType;
import fi.braretec.jump.data.Spawns.SpawnableType;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.library.MapParameters.Difficulty;
import fi.braretec.jump.library.MapParameters.Enemy;
import fi.braretec.space.SceneNode;
import fi.braretec.space.items.Motor;
import fi.braretec.space.map.JumpSector.Type;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;
import java.util.Random;

/**
 * MapGenerator decides a random Map
 */
public final class MapGenerator
{
	/**
	 * Written by buildMap from MapPathfinder.buildSearchTree and read by placeRandomFeatures,
	 * placeHazards and addHumanStations, so those helpers must run only after it is set; being
	 * static, each generate call replaces the previous tree.
	 */
	public static SearchTree mapResult;

	int targetSize;
	/** all the sectors in the map */
	Array<MapSectorPlacement> placements;
	int sectorIndex;
	/** the starting position */
	MapSectorPlacement startPlacement;
	/** end point position */
	MapSectorPlacement endPlacement;

	/**
	 * Root XML element; buildMap adds one "s" child per placement plus the "s", "e" and "sp"
	 * attributes before passing it to GameMap.
	 */
	private XmlNode xmlData = FastXMLReader.createElement("i");
	/**
	 * Seeded in the constructor; adding, removing or reordering any draw from it changes the map
	 * produced for a given seed.
	 */
	Random random;
	private MapParameters params;
	/**
	 * Pool of every nemesis type; setupSector removes the one it picks, so each type goes to at
	 * most one sector per generator.
	 */
	private Array<NemesisFactoryAi$NemesisType> nemesisTypes;
	EnemyGenerator enemyGenerator;

	/** finds the closest pair of placements between two sets of placements */
	static SectorLink computeClusterConnection(Array<MapSectorPlacement> from, Array<MapSectorPlacement> to)
	{
		// Distances are squared (dst2), so compare them only with other squared values; if either
		// array is empty the loops never run, the distance stays Float.MAX_VALUE and start and end
		// are never assigned.
		SectorLink result = new SectorLink();
		result.distance = Float.MAX_VALUE;
		for (MapSectorPlacement placement : from)
		{
			// Uses the shared GeometryUtils.tmp vector as scratch, overwriting whatever it held.
			GeometryUtils.tmp.x = placement.x;
			GeometryUtils.tmp.y = placement.y;
			for (MapSectorPlacement other : to)
			{
				float distance = GeometryUtils.tmp.dst2(other.x, other.y);
				if (distance < result.distance)
				{
					result.distance = distance;
					result.start = placement;
					result.end = other;
				}
			}
		}
		return result;
	}

	/**
	 * Writes the seed back into params so the map name built from params.seed matches it, and
	 * resets the RandomMapStuff id counter before any id is handed out for this map.
	 */
	private MapGenerator(long seed, MapParameters params)
	{
		random = new Random(seed);
		this.params = params;
		params.seed = seed;
		nemesisTypes = new Array<NemesisFactoryAi$NemesisType>();
		for (NemesisFactoryAi$NemesisType type : NemesisFactoryAi$NemesisType.values())
		{
			nemesisTypes.add(type);
		}
		SceneNode node = RandomMapStuff.getFactionType(params.currentRound.enemy);
		RandomMapStuff.resetIdCounter();
		// One enemy generator, built from the faction node of the round's enemy, is shared by
		// setupSector and the outpost and end-sector ship spawns.
		enemyGenerator = new EnemyGenerator(GameState.instance.starMap, node, params.currentRound.factorySettings);
	}

	/** use this to get the map. setup MapParameters and give a seed to this */
	public static GameMap generate(long seed, MapParameters params)
	{
		if (Game.debug)
			System.out.println("seed:" + seed + " params:" + params);
		// A fresh generator per call, so the nemesis pool and the seeded Random start over each
		// time.
		MapGenerator generator = new MapGenerator(seed, params);
		return generator.buildMap();
	}

	/**
	 * Turns a sector into a Spawn-type factory: its loadout comes from the round's boss ship at
	 * difficulty plus 10, it may take one nemesis drawn without replacement, and its spawn list
	 * gets one item per hangar id of the enemy faction, followed by the extra factory items from
	 * RandomMapStuff.
	 */
	void setupSector(MapSector endSector, EnemyGenerator generator)
	{
		endSector.type = Type.Spawn;
		String shipId = RandomMapStuff.getBossShipId(params.currentRound);
		endSector.getFactoryData().setFactoryShipLoadoutId(
				generator.getShipIdEquipped(shipId, params.currentRound.difficulty + 10, params.currentRound.factorySettings.galaxy, true));
		endSector.getFactoryData().setShipIdentifier(RandomMapStuff.nextId());

		int diff = params.currentRound.difficulty;
		endSector.getFactoryData().setDifficulty(diff);

		if (params.currentRound.nemesisOn && nemesisTypes.size > 0)
		{
			endSector.getFactoryData().setNemesis(nemesisTypes.removeIndex(random.nextInt(nemesisTypes.size)), true);
		}

		Array<Maps$SpawnFactoryItem> spawnables = endSector.getSpawnList();

		endSector.getFactoryData().setSettings(params.currentRound.factorySettings);
		for (String id : EnemyGenerator.getHangarIds(RandomMapStuff.getFactionType(params.currentRound.enemy), false))
		{
			Maps$SpawnFactoryItem spawnItem = new Maps$SpawnFactoryItem();
			spawnItem.hangar.id = id;
			spawnables.add(spawnItem);
		}
		RandomMapStuff.addFactoryItems(spawnables, random, params);
	}

	private GameMap buildMap()
	{
		placements = new Array<MapSectorPlacement>();

		Enemy enemy = Enemy.Unknown;
		targetSize = 90;
		// extra is 0 to 4 and shifts cells from one axis to the other, so the two sides always add
		// up to 35; extra 2 gives a 17 by 18 grid.
		int extra = random.nextInt(5);
		int sectorsX = 15 + extra;
		int sectorsY = 15 + 5 - extra;

		// create grid
		Array<GridCell> gridCells = new Array<GridCell>();
		GridCell[][] grid = (GridCell[][]) java.lang.reflect.Array.newInstance(GridCell.class, sectorsX, sectorsY);
		for (int i = 0; i < sectorsX; i++)
		{
			// Each column is replaced by a fresh array of the same length, so the reflective
			// allocation above only sets the outer size.
			grid[i] = new GridCell[sectorsY];
			for (int j = 0; j < sectorsY; j++)
			{
				GridCell c = new GridCell(this, i, j);
				c.placementCount = 0;
				gridCells.add(c);
				grid[i][j] = c;
			}
		}

		// random type
		random.nextBoolean();

		// swirl
		enemy = Enemy.Unknown;
		int midX = sectorsX / 2;
		int midY = sectorsY / 2;
		int x, y;
		float angStart = 0;
		float scale = 1;
		// Another discarded draw that still advances the sequence.
		random.nextFloat();
		// Turns 30 degrees per step, in either direction by a coin flip.
		float rotSpeed = 30;
		if (random.nextBoolean())
			rotSpeed = -30;
		while (true)
		{
			// The spiral starts at the grid centre and its radius grows by 0.2 per step; with midX
			// 8 and midY 9 the first point is (9, 9). Coordinates are truncated, so several steps
			// can land on the same cell.
			x = (int) (midX + scale * MathUtils.cosDeg(angStart));
			y = (int) (midY + scale * MathUtils.sinDeg(angStart));
			angStart += rotSpeed;
			scale += 0.2f;
			// place
			GridCell c = getCell(x, y, grid);
			// The spiral ends at the first point outside the grid, so cells beyond that turn stay
			// unmarked.
			if (c == null)
				break;
			c.placementCount = 1;
		}

		// add placements
		while (true)
		{
			// populate cells. determine neighbors
			for (GridCell cell : gridCells)
			{
				// populate runs on every pass and neighbors are rebuilt each time: A is y+1, B is
				// y-1, D is x-1 and C is x+1, with getCell giving null past the grid edge.
				cell.populate();
				cell.neighborA = getCell(cell.gridX, cell.gridY + 1, grid);
				cell.neighborB = getCell(cell.gridX, cell.gridY - 1, grid);
				cell.neighborD = getCell(cell.gridX - 1, cell.gridY, grid);
				cell.neighborC = getCell(cell.gridX + 1, cell.gridY, grid);
			}
			// If no placements resulted, four random cells are marked and the pass repeats;
			// nextInt(size - 1) never picks the last cell, and the loop ends only once placements
			// is non-empty.
			if (placements.size == 0)
			{
				gridCells.get(random.nextInt(gridCells.size - 1)).placementCount = 1;
				gridCells.get(random.nextInt(gridCells.size - 1)).placementCount = 1;
				gridCells.get(random.nextInt(gridCells.size - 1)).placementCount = 1;
				gridCells.get(random.nextInt(gridCells.size - 1)).placementCount = 1;
			}

			if (placements.size != 0)
				break;
		}

		// first
		startPlacement = placements.first();
		endPlacement = placements.get(placements.size - 1);

		// group before iterate
		enemy = Enemy.Unknown;
		separateSectors();
		Array<PlacementCluster> groups = groupSectors();

		// generate paths
		for (PlacementCluster g : groups)
		{
			for (int i = 0; i < groups.size; i++)
			{
				PlacementCluster otherGroup = groups.get(i);
				if (otherGroup == g)
					continue;
				g.addPlacementBetween(otherGroup);
			}
		}

		// merge again
		mergeGroups(groups);

		// separate if too close
		separateSectors();

		// find biggest group
		Iterator<PlacementCluster> iter = groups.iterator();
		// Empty clusters are removed during the search; biggest starts as the first cluster,
		// whatever its size.
		PlacementCluster biggest = groups.first();
		PlacementCluster g = null;
		while (iter.hasNext())
		{
			g = iter.next();
			if (g.placements.size == 0)
			{
				iter.remove();
				continue;
			}
			if (g.placements.size > biggest.placements.size)
				biggest = g;
		}

		// With more than one factory, the largest cluster gets jumpToRandomPlacement before the
		// final connect and prune.
		if (params.currentRound.factories > 1)
		{
			biggest.jumpToRandomPlacement();
		}
		connectGroups(groups, false);
		pruneGroups(groups);

		// rotate around the center
		float angle = random.nextFloat() * 360;
		float avgX = 0;
		float avgY = 0;
		for (MapSectorPlacement match : placements)
		{
			avgX += match.x;
			avgY += match.y;
		}
		avgX /= placements.size;
		avgY /= placements.size;
		for (MapSectorPlacement match : placements)
		{
			GeometryUtils.tmp.x = match.x - avgX;
			GeometryUtils.tmp.y = match.y - avgY;
			GeometryUtils.tmp.rotateDeg(angle);
			match.x = (int) GeometryUtils.tmp.x;
			match.y = (int) GeometryUtils.tmp.y;
		}

		// limit
		Array<MapSectorPlacement> trimmed = new Array<MapSectorPlacement>();
		for (MapSectorPlacement t : placements)
		{
			if (t != startPlacement && t != endPlacement && t.jumpSectorData.mapSector.type == Type.Normal)
				trimmed.add(t);
		}
		// While more than 25 placements remain, the candidate farthest from the current centroid
		// is removed and the centroid is recomputed; the loop stops early once no candidate is
		// left, so the count can stay above 25. A candidate at squared distance 0 is never picked
		// because distance starts at 0.
		while (placements.size > 25)
		{
			// pick highest distance
			avgX = 0;
			avgY = 0;
			for (MapSectorPlacement match : placements)
			{
				avgX += match.x;
				avgY += match.y;
			}
			avgX /= placements.size;
			avgY /= placements.size;
			GeometryUtils.tmp.x = avgX;
			GeometryUtils.tmp.y = avgY;
			float distance = 0;
			MapSectorPlacement remove = null;
			for (MapSectorPlacement match : trimmed)
			{
				float newDistance = GeometryUtils.tmp.dst2(match.x, match.y);
				if (newDistance > distance)
				{
					distance = newDistance;
					remove = match;
				}
			}
			if (remove == null)
				break;
			trimmed.removeValue(remove, true);
			placements.removeValue(remove, true);
		}

		// Removing placements can split the map, so clusters are rebuilt, reconnected and pruned
		// again before pathfinding.
		groups = groupSectors();

		connectGroups(groups, false);
		pruneGroups(groups);

		// build search tree
		mapResult = MapPathfinder.buildSearchTree(startPlacement, endPlacement, placements);

		enemy = Enemy.Unknown;

		// color and save
		GeometryUtils.tmp.x = startPlacement.x;
		GeometryUtils.tmp.y = startPlacement.y;
		Color col = new Color();
		col.g = 0;
		col.a = 1;
		float pathLength = mapResult.deepestNode.path.size;
		for (SectorDistance sector : mapResult.distances)
		{
			float pathRating = 1;
			// pathRating is (distance - 1) / (pathLength - 2): on a 12-sector deepest path, a
			// sector at distance 6 gets 0.5, and one at distance 1 gets 0, which is raised to
			// 0.08.
			float temp = sector.distance - 1;
			pathRating *= temp / (pathLength - 2);
			if (pathRating <= 0)
				pathRating = 0.08f;
			sector.sector.setDiffColor(pathRating);
		}
		for (MapSectorPlacement placement : placements)
		{
			float val = placement.getDc();
			if (placement == endPlacement)
			{
				// The end sector is forced to the full value of 1, whatever its stored value.
				val = 1;
			}
			float f;
			// The color uses val plus the round's bump, scaled by difficulty: on Easy a val of 0.6
			// gives 0.12 and blue 0.76. Scrap below uses the raw val.
			f = getDifficultyFactor(params.diff);
			setDifficultyColor(col, (val + params.currentRound.bumpSectorDifficulty) * f);

			placement.setDiffColor(col.toFloatBits());

			{
				// every sector gets a scrap spawn at start
				Spawn spawn = Spawns.getSpawn(SpawnType.Single);
				placement.getSpawnsAtStart().add(spawn);
				ScrapUpRepairSpawn spawnable = (ScrapUpRepairSpawn) Spawns.getSpawnable(SpawnableType.ScrapUpRepair);
				// Scrap tiers: below 0.3 Little, from 0.3 up to 0.7 Some, 0.7 and above Alot.
				if (val < 0.3f)
					spawnable.setScraps(Scraps.Little);
				else if (val >= 0.3f && val < 0.7f)
					spawnable.setScraps(Scraps.Some);
				else
					spawnable.setScraps(Scraps.Alot);
				spawn.getSpawnables().add(spawnable);
			}
		}

		if (Game.debug)
			for (SectorDistance sector : mapResult.distances)
			{
			}

		// find path to end from the balancing point
		if (mapResult.highestCostNode != null)
		{
			SectorPath path2 = MapPathfinder.findPath(mapResult.highestCostNode.path.get(mapResult.highestCostNode.path.size - 1), endPlacement,
					placements);
			if (path2.path.contains(startPlacement, true))
			{
				mapResult.spareNode = mapResult.highestCostNode;
			}
			else
			{
				for (int i = 0; i < path2.path.size; i++)
				{
					MapSectorPlacement sec = path2.path.get(i);
					if (mapResult.deepestNode.path.contains(sec, true))
					{
						if (i >= 5)
							mapResult.spareNode = mapResult.highestCostNode;
						break;
					}
				}
			}
		}

		// A factory is placed only for real faction enemies with a deepest path longer than 5. It
		// goes one or two sectors before the last path entry (size 10 gives index 8 or 7), with up
		// to 5 draws to avoid a sector that is already of Spawn type.
		if (this.params.currentRound.factories > 0 && this.params.currentRound.enemy != Enemy.Wanderer
				&& this.params.currentRound.enemy != Enemy.Unknown && mapResult.deepestNode.path.size > 5)
		{
			int i = 5;
			while (i-- > 0)
			{
				MapSectorPlacement beforeEnd = mapResult.deepestNode.path.get(mapResult.deepestNode.path.size - random.nextInt(2) - 2);
				if (beforeEnd.jumpSectorData.mapSector.type != Type.Spawn)
				{
					setupSector(beforeEnd.jumpSectorData.mapSector, enemyGenerator);
					break;
				}
			}
		}

		// select random sectors from path
		if (params.currentRound.outposts > 0)
		{
			Array<Integer> selectedIndexes = new Array<Integer>();
			for (int i = 0; i < params.currentRound.outposts; i++)
			{
				// Each outpost needs more than 8 distance entries; otherwise that outpost is
				// skipped.
				if (mapResult.distances.size > 8)
				{
					boolean selected = false;
					int index = 0;
					int tries = 100;
					while (!selected)
					{
						if (tries-- <= 0)
							break;
						// Index range is [top, bottom - 1] with bottom = size - 3 and top =
						// max(bottom - 10, 0): size 20 gives 7 to 16, and size 9 gives 0 to 5.
						int bottom = mapResult.distances.size - 3;
						int top = bottom - 10;
						if (top < 0)
							top = 0;
						index = bottom - top;
						index = random.nextInt(index) + top;
						Type type = mapResult.distances.get(index).sector.jumpSectorData.mapSector.type;
						// Spawn and Special sectors are recorded as taken, so the freshness check
						// below rejects them and the loop draws again.
						if (type == Type.Spawn || type == Type.Special)
							selectedIndexes.add(new Integer(index));
						selected = !selectedIndexes.contains(new Integer(index), false);

						if (params.currentRound.enemy == Enemy.Schillae)
						{
							String id = JumpGame.editorMode ? "1322" : "1107";
							mapResult.distances.get(index).sector.jumpSectorData.mapSector.bg.id = id;
						}
					}
					selectedIndexes.add(new Integer(index));
					MapSectorPlacement p = mapResult.distances.get(index).sector;

					// The outpost ship is resolved at round difficulty plus 30 and gets a fresh id
					// from RandomMapStuff.
					ShipSpawn spawn = RandomMapStuff.addShipSpawn(enemyGenerator.resolveShip(RandomMapStuff.getRoundId(params.currentRound), params.currentRound.difficulty + 30, true,
							params.currentRound.factorySettings.galaxy, true), p);
					spawn.setIdentifier(RandomMapStuff.nextId());

					if (params.currentRound.enemy == Enemy.Trolgars)
					{
						// Trolgars outposts become Asteroid sectors, which also recolors them in
						// setSectorType.
						setSectorType(Type.Asteroid, p);
					}
				}
			}
		}
		if (params.currentRound.humanOutposts > 0)
		{
			addHumanStations();
		}

		// put final enemy station to end sector
		if (params.currentRound.enemy == Enemy.Unknown)
		{
			setupSector(endPlacement.jumpSectorData.mapSector, enemyGenerator);

			for (int i = 0; i < 3; i++)
			{
				ShipSpawn spawn = RandomMapStuff.addShipSpawn(enemyGenerator.getShipIdEquipped(RandomMapStuff.getRoundIdAlt(params.currentRound), params.currentRound.difficulty + 20,
						params.currentRound.factorySettings.galaxy, true), endPlacement);
				spawn.setIdentifier(RandomMapStuff.nextId());
			}
		}
		else if (params.currentRound.enemy != Enemy.Wanderer)
		{
			setSectorType(Type.Special, endPlacement);
			ShipSpawn spawn = RandomMapStuff.addShipSpawn(enemyGenerator.getShipIdEquipped(RandomMapStuff.getRoundIdAlt(params.currentRound), params.currentRound.difficulty + 20,
					params.currentRound.factorySettings.galaxy, true), endPlacement);
			spawn.setIdentifier(RandomMapStuff.nextId());
		}
		else if (params.currentRound.enemy == Enemy.Wanderer)
		{
			setupSector(endPlacement.jumpSectorData.mapSector, enemyGenerator);
		}

		MapMissions missions = new MapMissions(mapResult, random);
		missions.addMissions(params, endPlacement);

		if (params.currentRound.giveStartingMoney)
		{
			// Starting cache: scrap 50 to 69 and up 2 to 6, doubled on Easy or Moderate, so a roll
			// of 60 and 4 becomes 120 and 8.
			boolean giveBonus = params.diff == Difficulty.Easy || params.diff == Difficulty.Moderate;
			Spawn spawn = Spawns.getSpawn(SpawnType.Single);
			startPlacement.getSpawnsAtStart().add(spawn);

			ScrapUpRepairSpawn sr = (ScrapUpRepairSpawn) Spawns.getSpawnable(SpawnableType.ScrapUpRepair);
			sr.setScraps(Scraps.Custom);
			sr.scrap = 50 + random.nextInt(20);
			sr.up = 2 + random.nextInt(5);

			if (giveBonus)
			{
				sr.scrap *= 2;
				sr.up *= 2;
			}

			spawn.getSpawnables().add(sr);
		}
		// reset starting point
		Color temp = new Color();
		temp.b = 1;
		startPlacement.setDiffColor(temp.toFloatBits());

		// place station at start
		if (params.currentRound.stationAtStart)
		{
			String id = RandomMapStuff.getDefaultShipId();
			RandomMapStuff.spawnShip(id, startPlacement, params.currentRound, random);
		}

		// random item spawns
		for (SectorSearchState sector : mapResult.nodes)
		{
			MapSectorPlacement sp = sector.current;
			boolean toss = random.nextFloat() < 0.1f;
			if (toss && sp != startPlacement)
			{
				RandomMapStuff.addItemSpawn(random, sp, params.currentRound);
			}
		}

		// Hazards and mercenaries check sector types and ships placed above, so they must run
		// after outposts, stations and the end sector are assigned.
		placeHazards();

		placeRandomFeatures();

		// random item spawns and save
		for (MapSectorPlacement placement : placements)
		{
			if (random.nextFloat() < 0.1f && placement != startPlacement)
			{
				RandomMapStuff.addItemSpawn(random, placement, params.currentRound);
			}

			// Saving is the last step for each placement, so changes made after this loop do not
			// reach the XML.
			placement.saveValues(xmlData.createChild("s"));
		}

		// store start and end sectors
		xmlData.setAttribute("s", startPlacement.getId());
		xmlData.setAttribute("e", endPlacement.getId());
		// sp records how far the RandomMapStuff id counter advanced while this map was built.
		xmlData.setAttribute("sp", RandomMapStuff.getIdCounter());

		// init game map
		GameMap map = new GameMap(xmlData, "map" + params.seed);
		map.setEnemySide(RandomMapStuff.getFactionType(params.currentRound.enemy));

		// propagate random
		Game.random.setSeed(random.nextLong());
		return map;
	}

	/**
	 * Gives mercenaries to about 10 percent of the non-end tree sectors per pass, skipping sectors
	 * that already hold a mercenary or a matching ship; passes repeat up to 10 times until at
	 * least 2 are placed. The count is checked only between passes, so one pass can add more than
	 * 2, and after 10 passes there may be fewer.
	 */
	private void placeRandomFeatures()
	{
		int tries = 10;
		// loop through all sectors. toss coin
		int amount = 0;

		while (amount < 2 && tries-- > 0)
		{
			for (SectorSearchState sector : mapResult.nodes)
			{
				MapSectorPlacement sp = sector.current;
				if (sp == endPlacement)
					continue;
				boolean toss = random.nextFloat() < 0.1f;
				if (!toss || RandomMapStuff.hasMercenary(sp))
					continue;
				// do not place random features into sectors with matching ships
				if (RandomMapStuff.hasMatchingShip(sp, params.currentRound, false))
					continue;

				amount++;
				RandomMapStuff.spawnMercenary(random, sp, params.currentRound);
			}
		}
	}

	/**
	 * Turns 2 to 6 tree sectors into hazards. Indexes are drawn from 0 to distances.size - 3, and
	 * start, Spawn, Special and enemy-occupied sectors and already used indexes are rejected.
	 * About a third become Asteroid and the rest are split evenly between BlackHole and Storm; it
	 * returns early when the tree has two or fewer distance entries.
	 */
	private void placeHazards()
	{
		Array<Integer> chosenSectors = new Array<Integer>();
		// place 2 to 6 hazards
		int hazards = 2 + random.nextInt(5);
		for (int i = 0; i < hazards; i++)
		{
			int tries = 100;
			int index = 0;
			MapSectorPlacement p = null;
			boolean found = false;
			while (!found)
			{
				if (tries-- <= 0)
					break;
				int max = mapResult.distances.size - 2;
				if (max <= 0)
					return;
				index = random.nextInt(max);
				p = mapResult.distances.get(index).sector;

				// no hazard sector starting sectors, special sectors, spawn sectors
				Type type = p.jumpSectorData.mapSector.type;
				if (p == startPlacement || type == Type.Spawn || type == Type.Special)
				{
					chosenSectors.add(new Integer(index));
					continue;
				}

				// reroll sectors with enemies inside
				boolean hasEnemy = RandomMapStuff.hasMatchingShip(p, params.currentRound, true);
				if (hasEnemy)
				{
					chosenSectors.add(new Integer(index));
				}
				else
				{
					// check if fresh
					found = !chosenSectors.contains(new Integer(index), false);
				}
			}
			chosenSectors.add(new Integer(index));
			Type type = Type.Asteroid;
			float hazard = random.nextFloat();
			if (hazard > 0.33f)
			{
				type = random.nextBoolean() ? Type.BlackHole : Type.Storm;
			}
			setSectorType(type, p);
		}
	}

	/**
	 * Sets the sector type and, for some types, a background id, with a separate id used when
	 * JumpGame.editorMode is on. BlackHole and Asteroid sectors also get the difficulty color for
	 * value 500; Storm changes only the background, Special does so only for Trolgars, and the
	 * other types change only the type.
	 */
	private void setSectorType(Type type, MapSectorPlacement p)
	{
		p.jumpSectorData.mapSector.type = type;
		boolean color = false;
		switch (type)
		{
			case BlackHole:
				color = true;
				p.jumpSectorData.mapSector.bg.id = "1018";
				if (JumpGame.editorMode)
				{
					p.jumpSectorData.mapSector.bg.id = "1302";
				}
				break;
			case Asteroid:
				color = true;
				p.jumpSectorData.mapSector.bg.id = "1098";
				if (JumpGame.editorMode)
				{
					p.jumpSectorData.mapSector.bg.id = "1305";
				}
				break;
			case NoFlyZone:
				break;
			case Normal:
				break;
			case Spawn:
				break;
			case Special:
				// asteroid background for trolgars
				if (params.currentRound.enemy == Enemy.Trolgars)
				{
					if (JumpGame.editorMode)
					{
						p.jumpSectorData.mapSector.bg.id = "1305";
					}
					else
					{
						p.jumpSectorData.mapSector.bg.id = "1098";
					}
				}
				break;
			case Storm:
				p.jumpSectorData.mapSector.bg.id = "1026";
				if (JumpGame.editorMode)
				{
					p.jumpSectorData.mapSector.bg.id = "1304";
				}
				break;
		}
		if (color)
		{
			SectorView.getSectorDifficulty(p.getDc());
			p.setDiffColor(SectorView.getSectorDifficulty(500).toFloatBits());
		}
	}

	/**
	 * Places one station per human outpost with the same draw-and-reject scheme as placeHazards,
	 * also excluding the end sector; each station is the default ship, or on a coin flip a random
	 * extra ship id.
	 */
	private void addHumanStations()
	{
		Array<Integer> chosenSectors = new Array<Integer>();
		for (int i = 0; i < params.currentRound.humanOutposts; i++)
		{
			int tries = 100;
			int index = 0;
			MapSectorPlacement p = null;
			boolean found = false;
			while (!found)
			{
				if (tries-- <= 0)
					break;
				int max = mapResult.distances.size - 2;
				if (max <= 0)
					return;
				index = random.nextInt(max);
				p = mapResult.distances.get(index).sector;

				// no stations in starting, ending, special or spawn sectors
				Type type = p.jumpSectorData.mapSector.type;
				if (p == startPlacement || p == endPlacement || type == Type.Spawn || type == Type.Special)
				{
					chosenSectors.add(new Integer(index));
					continue;
				}

				// reroll sectors with enemies inside
				boolean hasEnemy = RandomMapStuff.hasMatchingShip(p, params.currentRound, true);
				if (hasEnemy)
				{
					chosenSectors.add(new Integer(index));
				}
				else
				{
					// check if fresh
					found = !chosenSectors.contains(new Integer(index), false);
				}
			}
			chosenSectors.add(new Integer(index));
			// set station
			String id = RandomMapStuff.getDefaultShipId();
			if (random.nextBoolean())
			{
				String[] extraShips = RandomMapStuff.getExtraShipIds();
				id = extraShips[random.nextInt(extraShips.length)];
			}
			RandomMapStuff.spawnShip(id, p, params.currentRound, random);
			if (Game.debug)
				System.out.println("adding human station to:" + p.getId());
		}
	}

	/** Easy 0.2, Moderate 0.35, Hard 0.5, otherwise 1 */
	public static float getDifficultyFactor(Difficulty diff)
	{
		// Switching on a null Difficulty throws NullPointerException; any constant not listed
		// falls through to 1.
		switch (diff)
		{
			case Easy:
				return 0.2f;
			case Hard:
				return 0.5f;
			case Moderate:
				return 0.35f;
		}
		return 1;
	}

	/** sets the color components from a difficulty value, clamped to 1 */
	public static void setDifficultyColor(Color color, float value)
	{
		if (value > 1)
			value = 1;
		// Values above 0.5 map to red from 0 to 1 and values at or below 0.5 map to blue, so 0.75
		// gives red 0.5 and 0.1 gives blue 0.8. Exactly 0.5 leaves both at 0, green and alpha are
		// never touched, and negative input yields blue above 1.
		if (value > 0.5f)
		{
			value -= 0.5f;
			value *= 2;
			color.r = value;
			color.b = 0;
		}
		else
		{
			value = 0.5f - value;
			value *= 2;
			color.r = 0;
			color.b = value;
		}
	}

	/**
	 * if we have one placement in a group and it's not hub remove it
	 */
	private void pruneGroups(Array<PlacementCluster> groups)
	{
		// A single-placement cluster is dropped after refreshSectors unless it contains a hub; a
		// lone hub cluster is kept and triggers another connectGroups pass.
		Iterator<PlacementCluster> iterator = groups.iterator();
		boolean connect = false;
		while (iterator.hasNext())
		{
			PlacementCluster g = iterator.next();
			if (g.placements.size != 1)
				continue;
			if (g.containsHub())
			{
				connect = true;
				continue;
			}
			g.refreshSectors();
			iterator.remove();
		}
		if (connect)
		{
			connectGroups(groups, false);
		}
	}

	/**
	 * check for too close placements
	 */
	private void separateSectors()
	{
		// The whole scan restarts after each removal because the array has changed, and the loop
		// ends after a scan that finds no close pair. For a pair closer than 3 after
		// Motor.fromPixelsSquared, the other sector is removed when the outer placement is start
		// or end; otherwise the outer placement is removed.
		boolean iter;
		do
		{
			iter = true;
			for (MapSectorPlacement placement : placements)
			{
				GeometryUtils.tmp.x = placement.x;
				GeometryUtils.tmp.y = placement.y;
				for (int i = 0; i < placements.size; i++)
				{
					MapSectorPlacement c = placements.get(i);
					if (c == placement)
						continue;
					float dist = GeometryUtils.tmp.dst2(c.x, c.y);
					dist = Motor.fromPixelsSquared(dist);
					if (dist < 3)
					{
						if (placement == endPlacement || placement == startPlacement)
							placements.removeValue(c, true);
						else
							placements.removeValue(placement, true);
						iter = false;
						break;
					}
				}
				if (!iter)
					break;
			}
		}
		while (!iter);
	}

	/**
	 * connect groups if separated
	 */
	private void connectGroups(Array<PlacementCluster> groups, boolean keepPlacement)
	{
		// Each pass links the first cluster that finds a partner to that partner with
		// addPlacementBetween, merges, and starts over; the loop ends only on a pass where no
		// cluster has another cluster, that is when one cluster or none is left.
		boolean again = true;
		while (true)
		{
			if (!again)
				break;
			again = false;
			for (PlacementCluster g : groups)
			{
				float distance = Float.MAX_VALUE;
				// find closest group
				PlacementCluster closest = null;
				for (int i = 0; i < groups.size; i++)
				{
					PlacementCluster other = groups.get(i);
					if (other == g)
						continue;
					if (closest != null)
					{
						float f = g.distanceTo(other);
						if (f < distance)
							distance = f;
						else
							continue;
					}
					closest = other;
				}
				if (closest != null)
				{
					g.addPlacementBetween(closest);
					again = true;
					break;
				}
			}
			if (again)
			{
				mergeGroups(groups);
			}
		}
	}

	/**
	 * group sectors to groups
	 */
	private Array<PlacementCluster> groupSectors()
	{
		// group already together
		Array<PlacementCluster> groups = new Array<PlacementCluster>();
		Array<MapSectorPlacement> pool = new Array<MapSectorPlacement>();
		pool.addAll(placements);
		// Iterates over a copy of placements; each placement joins the first cluster whose
		// isTooClose accepts it, or starts a new cluster.
		for (MapSectorPlacement placement : pool)
		{
			// search group
			boolean found = true;
			for (PlacementCluster g : groups)
			{
				if (g.isTooClose(placement))
				{
					g.placements.add(placement);
					found = false;
					break;
				}
			}
			if (found)
			{
				PlacementCluster g = new PlacementCluster(this);
				g.placements.add(placement);
				groups.add(g);
			}
		}
		// merge groups
		mergeGroups(groups);
		return groups;
	}

	/**
	 * Merges any overlapping pair with mergeFrom and rescans until a full pass finds no overlap,
	 * then removes clusters that have no placements left.
	 */
	private static void mergeGroups(Array<PlacementCluster> groups)
	{
		boolean merged = false;
		while (true)
		{
			merged = false;
			for (PlacementCluster g : groups)
			{
				for (int i = 0; i < groups.size; i++)
				{
					PlacementCluster other = groups.get(i);
					if (other == g)
						continue;
					if (g.overlapsCluster(other))
					{
						g.mergeFrom(other);
						merged = true;
						break;
					}
					if (merged)
						break;
				}
			}
			if (!merged)
				break;
		}

		Iterator<PlacementCluster> iter = groups.iterator();
		while (iter.hasNext())
		{
			PlacementCluster g = iter.next();
			if (g.placements.size == 0)
			{
				iter.remove();
			}
		}
	}

	/**
	 * Returns null for any coordinate outside the grid; the spiral uses this as its stop signal
	 * and the neighbor setup treats it as a missing edge.
	 */
	private static GridCell getCell(int x, int y, GridCell[][] grid)
	{
		if (x < 0 || x >= grid.length || y < 0 || y >= grid[x].length)
			return null;
		return grid[x][y];
	}

}
