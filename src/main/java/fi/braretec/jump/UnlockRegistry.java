/*
 * Keeps two lists of unlock entries keyed by id, one for ships and one for items, plus fixed id
 * tables. The constructor seeds the ship list: six starter ships unlocked, level thresholds for
 * others, and five shard entries tied to linked ids. updateUnlocks unlocks entries whose level or
 * shard count has been reached, and addShard counts shards by linked id and can unlock at once.
 * save writes only ship entries that are unlocked or shard-tracked, and item entries that are
 * unlocked. load creates or updates entries by element name, so seeded defaults remain for ids
 * absent from the save.
 */
package fi.braretec.jump;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.ai.EnemyGenerator;
import fi.braretec.jump.ai.EnemyGenerator$AuxItem;
import fi.braretec.jump.ai.EnemyGenerator$BaseItem;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

/**
 * Tracks which ships and items are unlocked, either by reaching a player level
 * or, for shard-locked ships, by collecting enough shards.
 */
public final class UnlockRegistry implements DataSerializer {
	private static final String[] shipIds = new String[] { "250", "363", "249", "248", "246", "245", "244", "241", "243",
			"242", "240", "380", "391", "989", "1021", "1001", "1002", "1016", "1024", "1042", "1043", "1064", "1074",
			"1066", "1067", "1068", "1069", "1070", "1077" };
	private static final String[] itemIds = new String[] { "358", "354", "161", "372", "162", "274", "363", "250", "1016", "246",
			"245", "242", "243", "240", "1001", "380" };
	/**
	 * Mixes enemy-generator labels with plain ids, all checked by isRestricted using exact string
	 * equality.
	 */
	private static String[] restrictedIds = new String[] { EnemyGenerator$BaseItem.PDBolter.getLabel(),
			EnemyGenerator$BaseItem.PDGatling.getLabel(), EnemyGenerator$BaseItem.PDLaser.getLabel(),
			EnemyGenerator$BaseItem.Energy.getLabel(), EnemyGenerator$BaseItem.Physical.getLabel(), EnemyGenerator$BaseItem.Laser.getLabel(),
			EnemyGenerator$BaseItem.Missile.getLabel(), EnemyGenerator$BaseItem.Rocket.getLabel(), EnemyGenerator$BaseItem.Nuke.getLabel(), "314", "312", "315", "72",
			"270", "71", "57", "1057", "1055", EnemyGenerator$AuxItem.Teleport.getLabel(), "307", EnemyGenerator$AuxItem.ShieldBoost.getLabel(), "383",
			EnemyGenerator$BaseItem.RailGun.getLabel(), EnemyGenerator$AuxItem.Jammer.getLabel() };

	/**
	 * Entries are only appended through findOrCreate, so each id appears at most once per list.
	 */
	private Array<UnlockEntry> ships = new Array<UnlockEntry>();
	private Array<UnlockEntry> items = new Array<UnlockEntry>();

	public static String[] getShipIds() {
		return shipIds;
	}

	public static String[] getItemIds() {
		return itemIds;
	}

	/**
	 * Starter ships are unlocked outright; the next ships get levels 2 through 24 in turn; the
	 * last five unlock through shards collected for their linked ids.
	 */
	public UnlockRegistry() {
		unlockShip("354", true);
		unlockShip("358", true);
		unlockShip("161", true);
		unlockShip("162", true);
		unlockShip("274", true);
		unlockShip("372", true);
		setUnlockLevel("250", 2);
		setUnlockLevel("363", 3);
		setUnlockLevel("249", 4);
		setUnlockLevel("248", 5);
		setUnlockLevel("246", 6);
		setUnlockLevel("245", 7);
		setUnlockLevel("244", 8);
		setUnlockLevel("241", 9);
		setUnlockLevel("243", 10);
		setUnlockLevel("242", 11);
		setUnlockLevel("240", 12);
		setUnlockLevel("380", 13);
		setUnlockLevel("391", 14);
		setUnlockLevel("989", 15);
		setUnlockLevel("1021", 16);
		setUnlockLevel("1001", 17);
		setUnlockLevel("1002", 18);
		setUnlockLevel("1016", 19);
		setUnlockLevel("1024", 20);
		setUnlockLevel("1042", 21);
		setUnlockLevel("1064", 22);
		setUnlockLevel("1074", 23);
		setUnlockLevel("1077", 24);
		registerDerived("851", "1066", 10);
		registerDerived("776", "1067", 10);
		registerDerived("712", "1068", 10);
		registerDerived("677", "1069", 10);
		registerDerived("815", "1070", 10);
	}

	/**
	 * Creates the entry if needed and only sets its threshold; the unlock itself happens later in
	 * updateUnlocks.
	 */
	private void setUnlockLevel(final String id, final int level) {
		UnlockEntry entry = findOrCreate(ships, id);
		entry.unlockLevel = level;
	}

	/**
	 * Marks a ship as shard-unlocked with a fixed requirement of 10, counted under linkedId. E.g.
	 * ("851", "1066") makes ship 1066 unlock once ten shards of 851 are added.
	 */
	private void registerDerived(final String linkedId, final String id, final int level) {
		UnlockEntry entry = findOrCreate(ships, id);
		entry.sharded = true;
		entry.shardsRequired = 10;
		entry.linkedId = linkedId;
	}

	/**
	 * Locked, level-gated ships are left out because updateUnlocks can rebuild their state from
	 * the level; items are written only when unlocked.
	 */
	@Override
	public final void save(XmlNode root) {
		XmlNode node = root.createChild("ships");
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			if ((entry.unlocked) || (entry.sharded)) {
				XmlNode row = node.createChild(entry.id);
				entry.save(row);
			}
		}
		XmlNode n2 = root.createChild("items");
		iterator = items.iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			if ((entry.unlocked)) {
				XmlNode row = n2.createChild(entry.id);
				entry.save(row);
			}
		}
	}

	/**
	 * Searches own ids first, then linked ids of shard entries, so "851" reports whether ship 1066
	 * is unlocked. Only the ship list is searched, and an id found in neither pass gives false.
	 */
	public final boolean isUnlocked(String id) {
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			if (entry.id.equals(id)) {
				return entry.unlocked;
			}
		}
		iterator = ships.iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			if ((entry.sharded) && (entry.linkedId.equals(id))) {
				return entry.unlocked;
			}
		}
		return false;
	}

	/**
	 * Returns -1 when there is no ship entry. Starter and shard ships have no level set, so they
	 * give 0.
	 */
	public final int getUnlockLevel(String id) {
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			if (entry.id.equals(id)) {
				return entry.unlockLevel;
			}
		}
		return -1;
	}

	/**
	 * True only when the id itself belongs to a shard-tracked entry; a linked id gives false,
	 * unlike hasDerivedEntry.
	 */
	public final boolean hasProgress(String id) {
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = (UnlockEntry) iterator.next();
			if (entry.id.equals(id)) {
				return entry.sharded;
			}
		}
		return false;
	}

	/**
	 * Matches by linked id; e.g. "851" gives true because ship 1066 is tied to it.
	 */
	public final boolean hasDerivedEntry(String id) {
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = (UnlockEntry) iterator.next();
			if ((entry.sharded) && (entry.linkedId.equals(id))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds one shard to the first shard entry linked to id and returns its new count, or 0 when
	 * nothing matches. E.g. the tenth call for "815" brings ship 1070 to 10, which meets
	 * shardsRequired, so it unlocks immediately.
	 */
	public final int addShard(String id) {
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = (UnlockEntry) iterator.next();
			if ((entry.sharded) && (entry.linkedId.equals(id))) {
				entry.shards += 1;
				if (entry.shards >= entry.shardsRequired) {
					entry.unlocked = true;
				}
				return entry.shards;
			}
		}
		return 0;
	}

	public final int getShards(String id) {
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = (UnlockEntry) iterator.next();
			// Each shard entry matches on either its linked id or its own id, so "851" and "1066"
			// give the same count.
			if (entry.sharded) {
				if (entry.linkedId.equals(id)) {
					return entry.shards;
				}
				if (entry.id.equals(id)) {
					return entry.shards;
				}
			}
		}
		return 0;
	}

	/**
	 * Uses the same matching as getShards; a seeded shard entry gives 10, and no match gives 0.
	 */
	public final int getShardsRequired(String id) {
		Iterator<UnlockEntry> iterator = ships.iterator();
		UnlockEntry entry;
		while (iterator.hasNext()) {
			entry = (UnlockEntry) iterator.next();
			if (entry.sharded) {
				if (entry.linkedId.equals(id)) {
					return entry.shardsRequired;
				}
				if (entry.id.equals(id)) {
					return entry.shardsRequired;
				}
			}
		}
		return 0;
	}

	/**
	 * Creates the entry if needed and marks it unlocked regardless of its level.
	 */
	private void unlockShip(final String id, final boolean value) {
		UnlockEntry entry = findOrCreate(ships, id);
		entry.unlocked = true;
	}

	/**
	 * Linear search by exact id. When nothing matches, a new locked entry owned by this registry
	 * is appended, so a lookup during load always yields an entry.
	 */
	private UnlockEntry findOrCreate(Array<UnlockEntry> entries, String id) {
		Iterator<UnlockEntry> iter = entries.iterator();
		while (iter.hasNext()) {
			final UnlockEntry entry = iter.next();
			if (entry.id.equals(id)) {
				return entry;
			}
		}
		UnlockEntry entry = new UnlockEntry(this, id);
		entries.add(entry);
		return entry;
	}

	/**
	 * Each saved child is found or created by its element name, then reads its own attributes. The
	 * items group may be missing or empty, in which case loading stops after the ships.
	 */
	@Override
	public final void load(XmlNode root) {
		XmlNode loadGroup = root.getChildNamed("ships");
		if (loadGroup.hasChildren()) {
			for (XmlNode node : loadGroup.getFirstChild()) {
				UnlockEntry loadTemp = findOrCreate(ships, node.getName());
				loadTemp.load(node);
			}
		}
		XmlNode itemGroup = root.getChildNamed("items");
		if ((itemGroup == null) || (!itemGroup.hasChildren())) {
			return;
		}
		for (XmlNode curr : itemGroup.getFirstChild()) {
			UnlockEntry tempEntry = findOrCreate(items, curr.getName());
			tempEntry.load(curr);
		}
	}

	/**
	 * Unlocks are only granted here, never revoked, because unlocked entries are skipped. E.g. at
	 * level 5, ships 250, 363, 249 and 248 (levels 2 to 5) unlock, while 246 at level 6 stays
	 * locked.
	 */
	public final void updateUnlocks(int level) {
		// When the save's flag equals 1, ship 1043 is unlocked before the loop runs.
		if ((JumpGame.saveGame != null) && (JumpGame.saveGame.patreon == 1)) {
			unlockShip("1043", true);
		}
		for (UnlockEntry entry : ships) {
			if (!entry.unlocked) {
				if (entry.sharded) {
					entry.unlocked = (entry.shards >= entry.shardsRequired);
				} else {
					entry.unlocked = (entry.unlockLevel <= level);
				}
			}
		}
		// Item entries keep the default level 0, so any level of 0 or higher unlocks them.
		for (UnlockEntry entry : items) {
			if (!entry.unlocked) {
				entry.unlocked = (entry.unlockLevel <= level);
			}
		}
	}

	/**
	 * Linear scan of restrictedIds that stops at the first equal string; a null id gives false,
	 * because equals(null) is false.
	 */
	public static boolean isRestricted(String id) {
		boolean val = false;
		String[] ids = restrictedIds;
		int i = ids.length;
		int k = 0;
		while (k < i) {
			String current = ids[k];
			if (current.equals(id)) {
				val = true;
				break;
			}
			k++;
		}
		boolean debug = Game.debug;
		return val;
	}
}
