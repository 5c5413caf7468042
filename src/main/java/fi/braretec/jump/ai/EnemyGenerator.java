/*
 * Builds enemy ship loadouts and custom items for one race on one star map, and caches what it
 * made. resolveShip copies a template loadout, scales hull and core shield with difficulty, picks
 * a hangar variant, fills the inventory through ItemSpawnList and registers the result with
 * JumpDataParser under a fresh loot id. The loadouts map keeps that result per template until
 * difficulty rises or its items disappear. Core and aux items are versioned copies of catalogue
 * items, cached in coreIds by kind and tier. Only the loadouts cache is written by save and read
 * by load.
 */
package fi.braretec.jump.ai;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.Changes$BasicChangeProperty;
import fi.braretec.jump.data.Changes.ChangeOperator;
import fi.braretec.jump.data.Changes$ItemVersionImpl;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData$BasicWeaponClassData;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.WeaponData;
import fi.braretec.jump.library.MapParameters$FactorySettings;
import fi.braretec.jump.library.MapParameters$Round;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipStats;
import fi.braretec.space.entities.ShipVariant;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.BaseWeapon$WeaponClass;
import fi.braretec.utils.XmlNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import fi.braretec.jump.data.Changes;

public final class EnemyGenerator implements DataSerializer {
	/**
	 * Supplies fresh loot ids for loadouts and item ids for custom items.
	 */
	private StarMap map;
	/**
	 * Race whose items are generated; every item version this instance builds gets it as its side.
	 */
	private final SceneNode side;
	/**
	 * Generated item ids keyed "core" plus tier for cores, or enum name plus round for aux and
	 * weapon items, so repeat requests reuse one registered item.
	 */
	private Map<String, String> coreIds;
	/**
	 * Race-specific weapon profiles and item list, used to tune weapon versions and to pick big
	 * weapons.
	 */
	EnemyItemPicker raceLoadout;
	/**
	 * Template loadout id mapped to the generated loadout label and the difficulty it was built
	 * at.
	 */
	private Map<String, GeneratorState> loadouts;
	/**
	 * Optional caps on hull and shield; when null nothing is capped.
	 */
	private MapParameters$FactorySettings factorySettings;

	/**
	 * Races are matched by identity against SideRegistry, except merc1, which is matched by name.
	 * An unlisted race yields an empty array after the warnings, plus a stack dump when race is
	 * null; celestial gets two extra ids only when drones is true.
	 */
	public static Array<String> getHangarIds(SceneNode race, boolean drones) {
		Array<String> out = new Array<String>();
		if (race == SideRegistry.wanderer) {
			out.add("277");
			out.add("278");
			out.add("279");
		} else if (race == SideRegistry.trolgar) {
			out.add("82");
			out.add("261");
			out.add("262");
		} else if (race == SideRegistry.human) {
			out.add("57");
			out.add("71");
			out.add("72");
		} else if (race == SideRegistry.celestial) {
			out.add("626");
			out.add("625");
			out.add("624");
			if (drones) {
				out.add("856");
				out.add("857");
			}
		} else if (race == SideRegistry.schillae) {
			out.add("844");
			out.add("845");
			out.add("846");
		} else if (race == SideRegistry.unknown) {
			out.add("848");
			out.add("849");
			out.add("850");
		} else if (race != null && race.getName().equals("merc1")) {
			out.add("519");
			out.add("520");
		} else {
			if (race == null)
				Thread.dumpStack();
			System.out.println("hangars not defined for race: " + race);
			System.out.println("hangars not defined for race: " + race);
			System.out.println("hangars not defined for race: " + race);
			System.out.println("hangars not defined for race: " + race);
		}
		return out;
	}

	/**
	 * Returns null instead of a profile when the item id is not in the JumpDataParser catalogue.
	 */
	public static ItemInfo getItemProfile(BaseItem item) {
		JumpItemData$ItemData data = JumpDataParser.getItem(item.getItemId());
		return data != null ? EnemyGenerator.profileFromData(data) : null;
	}

	/**
	 * The item type comes from the given data, but the weapon fields come from its base: an
	 * ItemVersionImpl is unwrapped one level first, so a customized weapon still reports the
	 * weapon type, class and flavor of the item it is based on. Class and flavor stay unset unless
	 * the weapon data is basic weapon-class data.
	 */
	public static ItemInfo profileFromData(JumpItemData$ItemData itemData) {
		ItemInfo out = new ItemInfo();
		out.itemType = itemData.getType();
		JumpItemData$ItemData d = itemData;
		if (d instanceof Changes$ItemVersionImpl)
			d = ((Changes$ItemVersionImpl) d).getBasedOn();
		if (d instanceof WeaponData) {
			WeaponData w = (WeaponData) d;
			out.weaponItemType = w.getWeaponType();
			if (w.getWeaponData() instanceof JumpItemData$BasicWeaponClassData) {
				JumpItemData$BasicWeaponClassData p = (JumpItemData$BasicWeaponClassData) w.getWeaponData();
				out.weaponClass = p.getWeaponClass();
				out.flavor = p.getFlavor();
			}
		}
		return out;
	}

	/**
	 * Same as the three-argument form with no factory settings, so hull and shield are not capped.
	 */
	public EnemyGenerator(StarMap map, SceneNode race) {
		this(map, race, null);
	}

	/**
	 * The race picker is built once here; coreIds and loadouts start empty, so a new instance
	 * shares no generated items with earlier ones.
	 */
	public EnemyGenerator(StarMap map, SceneNode race, MapParameters$FactorySettings factorySettings) {
		side = race;
		this.factorySettings = factorySettings;
		loadouts = new HashMap<String, GeneratorState>();
		this.map = map;
		coreIds = new HashMap<String, String>();
		raceLoadout = createRaceLoadout(race);
	}

	/**
	 * p is given to the stats each class stands out in (Energy: shield damage; Laser: hull and
	 * shield damage; Missile: hull damage and range; Physical: hull damage), and every other stat
	 * is Moderate. A class not listed leaves the table empty because the switch has no default.
	 */
	private static StrengthTable createWeaponProfile(BaseWeapon$WeaponClass wc, EnemyGenerator$Strenght p) {
		StrengthTable out = new StrengthTable();
		switch (wc) {
		case Energy:
			out.add("hullDamage", EnemyGenerator$Strenght.Moderate);
			out.add("shieldDamage", p);
			out.add("range", EnemyGenerator$Strenght.Moderate);
			out.add("accuracy", EnemyGenerator$Strenght.Moderate);
			break;
		case Laser:
			out.add("hullDamage", p);
			out.add("shieldDamage", p);
			out.add("range", EnemyGenerator$Strenght.Moderate);
			out.add("accuracy", EnemyGenerator$Strenght.Moderate);
			break;
		case Missile:
			out.add("hullDamage", p);
			out.add("shieldDamage", EnemyGenerator$Strenght.Moderate);
			out.add("range", p);
			out.add("accuracy", EnemyGenerator$Strenght.Moderate);
			break;
		case Physical:
			out.add("hullDamage", p);
			out.add("shieldDamage", EnemyGenerator$Strenght.Moderate);
			out.add("range", EnemyGenerator$Strenght.Moderate);
			out.add("accuracy", EnemyGenerator$Strenght.Moderate);
		}
		return out;
	}

	/**
	 * Each known race gets four weapon profiles plus the items it may field. Races are matched by
	 * identity, except merc1, which is matched by name. Any other race gets all-Moderate profiles
	 * and only Energy, Missile, PDBolter and PDGatling, after the warnings.
	 */
	public static EnemyItemPicker createRaceLoadout(SceneNode race) {
		EnemyItemPicker out = new EnemyItemPicker(race);
		if (race == SideRegistry.trolgar) {
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Weak);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Weak);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Moderate);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Strong);
			out.register(EnemyGenerator$BaseItem.PDBolter);
			out.register(EnemyGenerator$BaseItem.PDGatling);
			out.register(EnemyGenerator$BaseItem.Physical);
			out.register(EnemyGenerator$BaseItem.Missile);
			out.register(EnemyGenerator$BaseItem.Rocket);
			out.register(EnemyGenerator$BaseItem.Energy);
			out.register(EnemyGenerator$BaseItem.Flak);
			out.register(EnemyGenerator$BaseItem.Vulcan);
		} else if (race == SideRegistry.wanderer) {
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Weak);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Weak);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Strong);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Weak);
			out.register(EnemyGenerator$BaseItem.PDBolter);
			out.register(EnemyGenerator$BaseItem.PDGatling);
			out.register(EnemyGenerator$BaseItem.Physical);
			out.register(EnemyGenerator$BaseItem.Missile);
			out.register(EnemyGenerator$BaseItem.Rocket);
			out.register(EnemyGenerator$BaseItem.Energy);
			out.register(EnemyGenerator$BaseItem.Flak);
		} else if (race == SideRegistry.schillae) {
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Moderate);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Moderate);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Moderate);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Moderate);
			out.register(EnemyGenerator$BaseItem.PDBolter);
			out.register(EnemyGenerator$BaseItem.PDGatling);
			out.register(EnemyGenerator$BaseItem.DualPlasma);
			out.register(EnemyGenerator$BaseItem.Missile);
			out.register(EnemyGenerator$BaseItem.Energy);
			out.register(EnemyGenerator$BaseItem.Photon);
			out.register(EnemyGenerator$BaseItem.Laser);
			out.register(EnemyGenerator$BaseItem.Tractor);
			out.register(EnemyGenerator$BaseItem.ShieldBooster);
		} else if (race == SideRegistry.unknown) {
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Strong);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Strong);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Weak);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Weak);
			out.register(EnemyGenerator$BaseItem.PDLaser);
			out.register(EnemyGenerator$BaseItem.Photon);
			out.register(EnemyGenerator$BaseItem.Laser);
			out.register(EnemyGenerator$BaseItem.DeathRay);
			out.register(EnemyGenerator$BaseItem.MegaPlasma);
			out.register(EnemyGenerator$BaseItem.Fixer);
			out.register(EnemyGenerator$BaseItem.Tesla);
			out.register(EnemyGenerator$BaseItem.Vulcan);
			out.register(EnemyGenerator$BaseItem.Ion1);
			out.register(EnemyGenerator$BaseItem.Ion2);
		} else if (race == SideRegistry.celestial) {
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Strong);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Strong);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Weak);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Weak);
			out.register(EnemyGenerator$BaseItem.PDBolter);
			out.register(EnemyGenerator$BaseItem.PDLaser);
			out.register(EnemyGenerator$BaseItem.DualPlasma);
			out.register(EnemyGenerator$BaseItem.Energy);
			out.register(EnemyGenerator$BaseItem.Laser);
			out.register(EnemyGenerator$BaseItem.DeathRay);
			out.register(EnemyGenerator$BaseItem.EnergyGatling);
			out.register(EnemyGenerator$BaseItem.MegaPlasma);
			out.register(EnemyGenerator$BaseItem.Fixer);
			out.register(EnemyGenerator$BaseItem.Drain);
			out.register(EnemyGenerator$BaseItem.ShieldBooster);
			out.register(EnemyGenerator$BaseItem.Ion1);
			out.register(EnemyGenerator$BaseItem.Ion2);
		} else if (race == SideRegistry.human) {
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Moderate);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Moderate);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Moderate);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Moderate);
			out.register(EnemyGenerator$BaseItem.PDBolter);
			out.register(EnemyGenerator$BaseItem.PDGatling);
			out.register(EnemyGenerator$BaseItem.Physical);
			out.register(EnemyGenerator$BaseItem.Missile);
			out.register(EnemyGenerator$BaseItem.Rocket);
			out.register(EnemyGenerator$BaseItem.Energy);
			out.register(EnemyGenerator$BaseItem.Laser);
			out.register(EnemyGenerator$BaseItem.EnergyGatling);
			out.register(EnemyGenerator$BaseItem.Nuke);
		} else if (race != null && race.getName().equals("merc1")) {
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Weak);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Weak);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Strong);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Weak);
			out.register(EnemyGenerator$BaseItem.PDBolter);
			out.register(EnemyGenerator$BaseItem.PDGatling);
			out.register(EnemyGenerator$BaseItem.Physical);
			out.register(EnemyGenerator$BaseItem.Missile);
			out.register(EnemyGenerator$BaseItem.Rocket);
			out.register(EnemyGenerator$BaseItem.Energy);
			out.register(EnemyGenerator$BaseItem.Flak);
		} else {

			System.out.println("Race weapons not defined for:" + race);
			System.out.println("Race weapons not defined for:" + race);
			System.out.println("Race weapons not defined for:" + race);
			System.out.println("Race weapons not defined for:" + race);
			System.out.println("Race weapons not defined for:" + race);
			out.energy = createWeaponProfile(BaseWeapon$WeaponClass.Energy, EnemyGenerator$Strenght.Moderate);
			out.laser = createWeaponProfile(BaseWeapon$WeaponClass.Laser, EnemyGenerator$Strenght.Moderate);
			out.missile = createWeaponProfile(BaseWeapon$WeaponClass.Missile, EnemyGenerator$Strenght.Moderate);
			out.physical = createWeaponProfile(BaseWeapon$WeaponClass.Physical, EnemyGenerator$Strenght.Moderate);
			out.register(EnemyGenerator$BaseItem.Energy);
			out.register(EnemyGenerator$BaseItem.Missile);
			out.register(EnemyGenerator$BaseItem.PDBolter);
			out.register(EnemyGenerator$BaseItem.PDGatling);
		}

		return out;
	}

	/**
	 * Resolves without forcing a rebuild and without doubling hull and shield.
	 */
	public final String getShipId(String id, int roundDifficultyScalar, int cargo) {
		return resolveShip(id, roundDifficultyScalar, false, cargo, false);
	}

	public final String getShipIdEquipped(String id, int roundDifficultyScalar, int cargo, boolean addDistress) {
		return resolveShip(id, roundDifficultyScalar, false, cargo, true);
	}

	/**
	 * Returns the label of a loadout registered with JumpDataParser for the template ship. It
	 * rebuilds when forced, when nothing is cached, or when the cached loadout is stale. The
	 * template must exist in JumpDataParser, otherwise calling copy on the null result throws.
	 */
	public final String resolveShip(String ship, int roundDifficultyScalar, boolean forceNew, int cargo,
			boolean addDistress) {
		GeneratorState st = loadouts.get(ship);
		boolean needMake = false;
		if (forceNew) {
			needMake = true;
		} else if (st != null) {
			// A cached label whose loadout is no longer registered is dropped and rebuilt.
			ShipData existing = JumpDataParser.getLoadout(st.label);
			if (existing == null) {
				needMake = true;
				loadouts.remove(ship);
			}
			if (existing != null) {
				// Custom items have ids starting with "c"; if any such inventory entry is no
				// longer registered, the loadout is rebuilt so it never refers to a missing item.
				for (String arg : existing.getInventory().split(",")) {
					if (arg.startsWith("c") && JumpDataParser.getItem(arg) == null) {
						needMake = true;
						break;
					}
				}
				// Rebuild once difficulty has risen more than 5 above the cached one: a loadout
				// made at 10 is reused for a request at 15 and rebuilt at 16.
				if (st.count + 5 < roundDifficultyScalar) {
					if (Game.debug)
						System.out.println("making new ship, difficulty rising to:" + roundDifficultyScalar);
					needMake = true;
				}
			}
		}
		if (st == null || needMake) {
			ShipData original = JumpDataParser.getLoadout(ship);
			ShipData test = original.copy();
			// The fresh loot id becomes both the owner id and the label returned to callers.
			test.setOwnerId("l" + Integer.toString(map.nextLootId()));
			test.setBaseName(ship);
			// Hull is 500 plus 10 per difficulty point, capped by maxHull and then doubled for
			// addDistress after the cap, so a distress ship can exceed maxHull; difficulty 20
			// gives 700, or 1400.
			int base = 500 + 10 * roundDifficultyScalar;
			if (factorySettings != null) {
				base = Math.min(base, factorySettings.maxHull);
			}
			if (addDistress)
				base = (int) ((float) base * 2f);
			test.setHealth(base);
			String c = test.getCoreHolder().id;
			// roundDifficultyScalar / 5 is integer division done before Math.round, so 24 gives
			// tier 4; ships in the same tier share one core item through coreIds.
			int r = Math.round(roundDifficultyScalar / 5);
			test.getCoreHolder().id = getCoreItemId(c, r, addDistress);
			// The hangar variant is drawn from the shared Game.random.
			Array<ShipVariant> ll = test.getDesign().buildVariants();
			test.setHangar(ll.get(Game.random.nextInt(ll.size)).key);
			test.clearRemoteHangar(false);
			test.clearHasAutopilot(false);
			ShipStats ss = new ShipStats(test);
			// ItemSpawnList works from the ship's stats and the difficulty; its string form
			// becomes the inventory.
			ItemSpawnList list = new ItemSpawnList(this, ss, roundDifficultyScalar);
			list.populate(cargo);
			test.setInventory(list.toString());
			// Registered before the state is cached, so the label resolves in JumpDataParser on
			// the next call.
			JumpDataParser.addCustomLoadout(test.getOwnerId(), test);
			// Marks a blueprint only when a save game is loaded and its unlockables hold a derived
			// entry for this template.
			if (JumpGame.saveGame != null && JumpGame.saveGame.unlockables.hasDerivedEntry(ship)) {
				test.setBlueprint(true);
			}
			st = new GeneratorState(this, (byte) 0);
			st.label = test.getOwnerId();
			// count records the difficulty used, the baseline for the rise check above.
			st.count = roundDifficultyScalar;
			loadouts.put(ship, st);
		}
		return st.label;
	}

	/**
	 * Builds a one-off ship that is not cached in loadouts: doubled template health, a random
	 * hangar variant, a Fixer added before the rest is filled with spawn difficulty fixed at 10,
	 * and a name from the shared station name rotator. round is the value populate receives.
	 */
	public final ShipData createFixerShip(String id, int round) {
		ShipData ref = JumpDataParser.getLoadout(id);
		ShipData data = ref.copy();
		data.setOwnerId("l" + Integer.toString(map.nextLootId()));
		data.setBaseName(id);
		JumpDataParser.addCustomLoadout(data.getOwnerId(), data);
		data.activateWorking(true);
		data.setHealth((int) (data.getHealth() * 2f));

		Array<ShipVariant> ll = data.getDesign().buildVariants();
		data.setHangar(ll.get(Game.random.nextInt(ll.size)).key);
		data.clearRemoteHangar(false);
		ShipStats ss = new ShipStats(data);
		ItemSpawnList list = new ItemSpawnList(this, ss, 10);
		list.addOne(EnemyGenerator$BaseItem.Fixer);
		list.populate(round);
		data.setInventory(list.toString());
		data.setCustomShipName(nameGenerator.nextStation(Game.random));
		return data;
	}

	/**
	 * Difficulty r is 30 plus 20 per round, and hull is 1300 plus 10 per point of r, capped by
	 * maxHull; round 2 gives r 70 and hull 2000. The core uses tier r, which it shares with other
	 * requests of that tier.
	 */
	public final ShipData createSupportShip(String id, int round, String weaponItemIds, int cargo) {
		ShipData ref = JumpDataParser.getLoadout(id);
		ShipData data = ref.copy();
		data.setOwnerId("l" + Integer.toString(map.nextLootId()));
		data.setBaseName(id);
		int r = 30 + round * 20;
		int base = 1300 + 10 * r;
		if (factorySettings != null) {
			base = Math.min(base, factorySettings.maxHull);
		}
		data.setHealth(base);
		String c = data.getCoreHolder().id;
		data.getCoreHolder().id = getCoreItemId(c, r, false);
		ShipStats ss = new ShipStats(data);
		// One fewer big slot is offered to ItemSpawnList, since weaponItemIds are put ahead of the
		// generated items in the inventory.
		ss.bigSlots--;
		ItemSpawnList list = new ItemSpawnList(this, ss, r);
		list.populate(cargo);
		data.setInventory(weaponItemIds + "," + list.toString());
		JumpDataParser.addCustomLoadout(data.getOwnerId(), data);
		return data;
	}

	/**
	 * Distress at round 1 is cached under the key "Distress1", so each call on this instance
	 * returns the same id.
	 */
	public final String getDistressCoreId() {
		return createAuxItemId(EnemyGenerator$AuxItem.Distress, 1, true);
	}

	/**
	 * The cache key holds only the tier, so the first call for a tier fixes both the model used
	 * and whether the shield was doubled; later calls with another modelId or addAll get that same
	 * id.
	 */
	private String getCoreItemId(String modelId, int round, boolean addAll) {
		String key = "core" + round;
		String id = coreIds.get(key);
		if (id == null) {
			JumpItemData$ItemData data = JumpDataParser.getItem(modelId);
			Changes$ItemVersionImpl impl = new Changes$ItemVersionImpl(data, modelId);
			impl.setSide(side);
			impl.setName(data.getName());
			// New custom items take "c" ids, the prefix resolveShip checks when it validates
			// inventories.
			String newId = "c" + map.nextItemId();
			impl.setId(newId);
			// Shield capacity is 100 plus 50 per tier, capped by maxShield and then doubled when
			// addAll is set; tier 4 gives 300, or 600.
			int base = 100 + 50 * round;
			if (factorySettings != null) {
				base = Math.min(base, factorySettings.maxShield);
			}
			if (addAll)
				base = (int) ((float) base * 2f);
			Changes$BasicChangeProperty prop = new Changes$BasicChangeProperty("shieldMaxCapacity");
			prop.setNewInt(base, Changes.ChangeOperator.ASSIGN, false);
			impl.addChange(prop);
			JumpDataParser.addCustomItem(newId, impl);
			id = impl.getId();
			coreIds.put(key, id);
		}
		return id;
	}

	public final String getAuxItemId(Labeled mod, int round) {
		return createAuxItemId(mod, round, true);
	}

	/**
	 * UpgradeModule always yields a new, uncached item. Other kinds are cached per enum name and
	 * round in coreIds, so the first call for a key also fixes whether the item is equipable.
	 */
	private String createAuxItemId(Labeled mod, int round, boolean allow) {
		String id;
		if (mod == EnemyGenerator$AuxItem.UpgradeModule) {
			String modelId = EnemyGenerator$AuxItem.UpgradeModule.getLabel();
			JumpItemData$ItemData data = JumpDataParser.getItem(modelId);
			Changes$ItemVersionImpl impl = new Changes$ItemVersionImpl(data, modelId);

			// Points are 5 plus a random share of a quarter of round, truncated; cost is 200 per
			// point plus up to twice round. With round 88 and 0.5 drawn both times: points 5 + 11
			// = 16, cost 3200 + 88 = 3288.
			int base = (int) (5f + Game.random.nextFloat() * (float) round / 4f);
			int cost = (int) (base * 200 + Game.random.nextFloat() * (2f * (float) round));
			Changes$BasicChangeProperty prop = new Changes$BasicChangeProperty("buyCost");
			prop.setNewInt(cost, Changes.ChangeOperator.ASSIGN, false);
			impl.addChange(prop);
			prop = new Changes$BasicChangeProperty("upgradePoints");
			prop.setNewInt(base, Changes.ChangeOperator.ASSIGN, false);
			impl.addChange(prop);
			impl.setSide(side);
			impl.setName(data.getName());
			String newId = "c" + map.nextItemId();
			impl.setId(newId);
			JumpDataParser.addCustomItem(newId, impl);
			id = impl.getId();
		} else {
			// The key is the enum constant's name plus round, for example "Laser12".
			String key = mod.toString() + round;
			id = coreIds.get(key);
			if (id == null) {
				// Tuned by this instance's race picker and tagged with its side.
				Changes$ItemVersionImpl impl = EnemyGenerator.createItemVersion(mod, round, raceLoadout, side);
				String newId = "c" + map.nextItemId();
				impl.setId(newId);
				impl.setEquipable(allow);
				JumpDataParser.addCustomItem(newId, impl);
				id = impl.getId();
				coreIds.put(key, id);
			}
		}
		return id;
	}

	/**
	 * Wraps the catalogue item as a named version for side2, then lets the race picker tune it
	 * from the item's profile, passing index through. The model id must be in the catalogue,
	 * because the name is read from the looked-up data without a null check.
	 */
	public static Changes$ItemVersionImpl createItemVersion(Labeled mod, int index, EnemyItemPicker loadout,
			SceneNode side2) {
		String modelId = mod.getLabel();
		JumpItemData$ItemData data = JumpDataParser.getItem(modelId);
		Changes$ItemVersionImpl impl = new Changes$ItemVersionImpl(data, modelId);
		impl.setSide(side2);
		impl.setName(data.getName());

		loadout.applyChanges(EnemyGenerator.profileFromData(data), impl, data, index);

		return impl;
	}

	/**
	 * Writes one "g" child per cached template: i is the template id, t the generated label and d
	 * the difficulty it was built at.
	 */
	@Override
	public final void save(XmlNode data) {
		for (Map.Entry<String, GeneratorState> e : loadouts.entrySet()) {
			XmlNode node = data.createChild("g");
			node.setAttribute("i", e.getKey());
			node.setAttribute("t", e.getValue().label);
			node.setAttribute("d", e.getValue().count);
		}
	}

	/**
	 * Replaces the whole cache. A missing d reads as 0, so any later request above difficulty 5
	 * rebuilds that ship.
	 */
	@Override
	public final void load(XmlNode data) {
		loadouts.clear();
		if (data.hasChildren())
			for (XmlNode n : data.getFirstChild()) {
				String i = n.getAttribute("i");
				String t = n.getAttribute("t");
				int d = n.getInt("d", 0);
				GeneratorState s = new GeneratorState(this, (byte) 0);
				s.label = t;
				s.count = d;
				loadouts.put(i, s);
			}
	}

	/**
	 * Picks a random big weapon from the race picker; the item is cached per kind and tier r.
	 */
	public final String getRaceCoreId(int r) {
		return createAuxItemId(raceLoadout.randomBigWeapon(), r, true);
	}

	/**
	 * rand.nextInt(1) is always 0, so count is 3 and an upgrade module always comes first. The
	 * loop then adds up to three items drawn without replacement from the round's pool, so the
	 * work list gets up to four comma-separated ids. Each other item is built by a new generator
	 * for one of four races; its caches start empty, so each call creates fresh items.
	 */
	public final void addRandomItems(ShipData data, MapParameters$Round round, Random rand) {
		StringBuilder ids = new StringBuilder();
		Array<Labeled> pool = EnemyGenerator.getItemPool(round.roundNumber);
		int count = 3 + rand.nextInt(1);
		boolean first = true;
		if (count == 3) {
			// result unused; the call only advances the random sequence
			rand.nextInt(20);
			ids.append(createUpgradeModuleId(round));
			first = false;
		}
		while (count-- > 0 && pool.size > 0) {
			if (!first)
				ids.append(",");
			// Item strength is the round difficulty plus 10 to 29; difficulty 40 gives 50 to 69.
			int param = round.difficulty + rand.nextInt(20) + 10;
			// Removing the pick keeps items from repeating, though the pool's own UpgradeModule
			// can still add a second module.
			Labeled item = pool.removeIndex(rand.nextInt(pool.size));
			if (item == EnemyGenerator$AuxItem.UpgradeModule) {
				ids.append(createUpgradeModuleId(round));
				first = false;
				continue;
			}

			SceneNode trolgar = SideRegistry.trolgar;
			// Trolgar, wanderer, celestial and schillae each have a one-in-four chance of being
			// the item's race.
			int roll = rand.nextInt(4);
			if (roll == 1)
				trolgar = SideRegistry.wanderer;
			else if (roll == 2)
				trolgar = SideRegistry.celestial;
			else if (roll == 3)
				trolgar = SideRegistry.schillae;

			EnemyGenerator generator = new EnemyGenerator(GameState.instance.starMap, trolgar,
					round.factorySettings);
			ids.append(generator.createAuxItemId(item, param, true));
			first = false;
		}
		data.setWorkList(ids.toString());
	}

	/**
	 * Upgrade modules are always built by a human-side generator with r of 80 per round number
	 * plus 8; round 1 gives 88.
	 */
	private static String createUpgradeModuleId(MapParameters$Round round) {
		EnemyGenerator generator = new EnemyGenerator(GameState.instance.starMap, SideRegistry.human,
				round.factorySettings);
		int r = round.roundNumber * 80 + 8;
		return generator.createAuxItemId(EnemyGenerator$AuxItem.UpgradeModule, r, true);
	}

	/**
	 * Rounds 1 and 2 have their own lists; any other number, including 0, gets the late list.
	 * Every pool ends with UpgradeModule.
	 */
	public static Array<Labeled> getItemPool(int roundNumber) {
		Array<Labeled> out = new Array<Labeled>();
		if (roundNumber == 1) {
			out.add(EnemyGenerator$BaseItem.Drain);
			out.add(EnemyGenerator$BaseItem.DualPlasma);
			out.add(EnemyGenerator$BaseItem.EnergyGatling);
			out.add(EnemyGenerator$BaseItem.Ion1);
			out.add(EnemyGenerator$BaseItem.Ion2);
			out.add(EnemyGenerator$BaseItem.Tractor);
		} else if (roundNumber == 2) {
			out.add(EnemyGenerator$BaseItem.EnergyGatling);
			out.add(EnemyGenerator$BaseItem.Flak);
			out.add(EnemyGenerator$BaseItem.Fixer);
			out.add(EnemyGenerator$BaseItem.Tractor);
			out.add(EnemyGenerator$BaseItem.Drain);
			out.add(EnemyGenerator$BaseItem.Tesla);
			out.add(EnemyGenerator$BaseItem.ShieldBooster);
		} else {
			out.add(EnemyGenerator$BaseItem.DeathRay);
			out.add(EnemyGenerator$BaseItem.Vulcan);
			out.add(EnemyGenerator$BaseItem.Photon);
			out.add(EnemyGenerator$BaseItem.MegaPlasma);
			out.add(EnemyGenerator$BaseItem.Fixer);
			out.add(EnemyGenerator$BaseItem.ShieldBooster);
		}
		out.add(EnemyGenerator$AuxItem.UpgradeModule);
		return out;
	}

	/**
	 * The pool comes from a random round from 1 to 4 drawn from Game.random, where rounds 3 and 4
	 * both give the late list; rand is used only for the final pick. Distress is added twice, and
	 * UpgradeModule appears twice counting the pool's own, so each has double weight. The item is
	 * built with allow false, so a newly cached one is not equipable; its id is appended to the
	 * inventory after a comma.
	 */
	public final void addRandomAuxItem(ShipData data, MapParameters$Round round, Random rand) {
		int param = round.difficulty;
		Array<Labeled> pool = EnemyGenerator.getItemPool(Game.random.nextInt(4) + 1);
		pool.add(EnemyGenerator$AuxItem.Teleport);
		pool.add(EnemyGenerator$AuxItem.Distress);
		pool.add(EnemyGenerator$AuxItem.Distress);
		pool.add(EnemyGenerator$AuxItem.UpgradeModule);
		pool.add(EnemyGenerator$AuxItem.ShieldBoost);
		Labeled item = pool.get(rand.nextInt(pool.size));
		String s = createAuxItemId(item, param, false);
		data.setInventory(data.getInventory() + "," + s);
	}

	/**
	 * One rotator is shared by all instances, so station names advance across every generator.
	 */
	private static StationRotator nameGenerator = new StationRotator();
}
