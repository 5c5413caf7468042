/*
 * Holds a spawn sector's enemy factory setup and writes it to and reads it from an XmlNode. Scalar
 * fields go in attributes, the optional factory settings in an "fs" child, and each spawn line in
 * an "i" child. save and load use the same keys, so a saved node loads back to the same values. A
 * null nemesis, loadout id or ship identifier is left unwritten and reads back as null.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.ai.NemesisFactoryAi$NemesisType;
import fi.braretec.jump.library.MapParameters$FactorySettings;
import fi.braretec.utils.XmlNode;

/**
 * The enemy spawn factory of a spawn sector: its spawn lines, difficulty, factory ship and
 * nemesis.
 */
public class Maps$FactoryData implements DataSerializer {

	/**
	 * Final and returned as is by getSpawnList, so callers add and remove spawn lines on this
	 * array directly.
	 */
	private final Array<Maps$SpawnFactoryItem> spawnList = new Array<Maps$SpawnFactoryItem>();
	private int difficulty;
	private NemesisFactoryAi$NemesisType nemesis;
	private boolean nemesisOn;
	private String factoryShipLoadoutId;
	private String shipIdentifier;
	private MapParameters$FactorySettings settings;

	public Array<Maps$SpawnFactoryItem> getSpawnList() {
		return spawnList;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public NemesisFactoryAi$NemesisType getNemesis() {
		return nemesis;
	}

	/**
	 * The type and its on flag are set together because save writes "no" only alongside "ne".
	 */
	public void setNemesis(NemesisFactoryAi$NemesisType nemesis, boolean on) {
		this.nemesis = nemesis;
		this.nemesisOn = on;
	}

	public boolean isNemesisOn() {
		return nemesisOn;
	}

	public String getFactoryShipLoadoutId() {
		return factoryShipLoadoutId;
	}

	public void setFactoryShipLoadoutId(String factoryShipLoadoutId) {
		this.factoryShipLoadoutId = factoryShipLoadoutId;
	}

	/** The entity id of the factory ship, a number kept as text. */
	public String getShipIdentifier() {
		return shipIdentifier;
	}

	public void setShipIdentifier(String shipIdentifier) {
		this.shipIdentifier = shipIdentifier;
	}

	public MapParameters$FactorySettings getSettings() {
		return settings;
	}

	public void setSettings(MapParameters$FactorySettings settings) {
		this.settings = settings;
	}

	@Override
	public void save(XmlNode node) {
		node.setAttribute("d", difficulty);
		// Without a nemesis neither "ne" nor "no" is written, so load then gives a null nemesis
		// and nemesisOn false.
		if (nemesis != null) {
			node.setAttribute("ne", nemesis.toString());
			node.setAttribute("no", nemesisOn ? 1 : 0);
		}
		if (factoryShipLoadoutId != null) {
			node.setAttribute("fl", factoryShipLoadoutId);
		}
		if (shipIdentifier != null) {
			node.setAttribute("fi", shipIdentifier);
		}
		if (settings != null) {
			XmlNode s = node.createChild("fs");
			s.setAttribute("af", settings.addFightersAtSpawn ? 1 : 0);
			s.setAttribute("g", settings.galaxy);
			s.setAttribute("mh", settings.maxHull);
			s.setAttribute("ms", settings.maxShield);
		}
		// Spawn lines become "i" children in array order, and load reads them back in that same
		// order.
		for (Maps$SpawnFactoryItem item : spawnList) {
			item.save(node.createChild("i"));
		}
	}

	@Override
	public void load(XmlNode node) {
		difficulty = node.getInt("d", 0);
		String ne = node.getAttribute("ne");
		// valueOf needs the exact enum constant name that save wrote; an unknown name throws
		// IllegalArgumentException.
		nemesis = ne == null ? null : NemesisFactoryAi$NemesisType.valueOf(ne);
		nemesisOn = node.getInt("no", 0) == 1;
		factoryShipLoadoutId = node.getAttribute("fl");
		shipIdentifier = node.getAttribute("fi");
		// Cleared first so that loading into a used object replaces the spawn lines instead of
		// appending to them.
		spawnList.clear();
		if (node.hasChildren()) {
			for (XmlNode c : node.getFirstChild()) {
				if (c.getName().equals("i")) {
					Maps$SpawnFactoryItem item = new Maps$SpawnFactoryItem();
					item.load(c);
					spawnList.add(item);
				} else if (c.getName().equals("fs")) {
					settings = new MapParameters$FactorySettings();
					settings.addFightersAtSpawn = c.getInt("af", 0) == 1;
					settings.galaxy = c.getInt("g", 0);
					settings.maxHull = c.getInt("mh", 0);
					settings.maxShield = c.getInt("ms", 0);
				}
			}
		}
	}
}
