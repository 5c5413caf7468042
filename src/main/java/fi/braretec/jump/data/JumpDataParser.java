package fi.braretec.jump.data;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.jump.SideRegistry;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.AttachmentPoint;
import fi.braretec.space.entities.DesignBlock;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipDesign;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game data: items (also by side), ship designs, loadouts, maps and missions read from
 * library/jumpdata, and the custom items, loadouts and missions that a game adds and saves.
 *
 * <pre>
 * &lt;jumpdata&gt;
 *   &lt;items&gt;    &lt;i id="..." .../&gt;   one item each, read by JumpItemData.parse ("si" = side)
 *   &lt;designs&gt;  &lt;d id n ic s c&gt;&lt;b x y&gt;&lt;p n aid l pr en&gt;&lt;sl .../&gt;&lt;at .../&gt;&lt;wa .../&gt;&lt;/p&gt;&lt;/b&gt;&lt;/d&gt;
 *   &lt;loadouts&gt; &lt;l id ship .../&gt;     read by ShipData.load, "ship" = design id
 *   &lt;maps&gt;     &lt;map n ...&gt;            read by GameMap(node, n)
 *   &lt;missions&gt; &lt;m id t ...&gt;           read by Missions.parseMission
 * &lt;/jumpdata&gt;
 * </pre>
 */
public class JumpDataParser {

	/** The store the static calls read and fill; a new game object installs a fresh one. */
	public static ParsedFetcher fetcher = new ParsedFetcher();

	/**
	 * Everything parsed from the data file, and the customs of the running game.
	 */
	public static class ParsedFetcher {
		final Map<String, JumpItemData$ItemData> items = new LinkedHashMap<String, JumpItemData$ItemData>();
		final Map<String, Map<String, JumpItemData$ItemData>> itemsBySide = new LinkedHashMap<String, Map<String, JumpItemData$ItemData>>();
		final Map<String, ShipDesign> designs = new LinkedHashMap<String, ShipDesign>();
		/** Part animations of a design, resolved when the design is first asked for (the art loads after the data). */
		final Map<String, Array<PartArt>> partArt = new LinkedHashMap<String, Array<PartArt>>();
		final Map<String, ShipData> loadouts = new LinkedHashMap<String, ShipData>();
		final Map<String, XmlNode> maps = new LinkedHashMap<String, XmlNode>();
		final Map<String, XmlNode> missions = new LinkedHashMap<String, XmlNode>();
		final Map<String, JumpItemData$ItemData> customItems = new LinkedHashMap<String, JumpItemData$ItemData>();
		final Map<String, ShipData> customLoadouts = new LinkedHashMap<String, ShipData>();
		final Map<String, XmlNode> customMissions = new LinkedHashMap<String, XmlNode>();
		/** The missions made during this run, kept as made (their popup listeners do not save). */
		final Map<String, Missions$Mission> madeMissions = new LinkedHashMap<String, Missions$Mission>();
	}

	/** A design part and the id of its animation. */
	static class PartArt {
		final ShipPart part;
		final String animationId;

		PartArt(ShipPart part, String animationId) {
			this.part = part;
			this.animationId = animationId;
		}
	}

	/**
	 * The whole tree is built before the stream is closed, so a failure on close is ignored.
	 */
	public static void parse(FileHandle file) {
		InputStream in = file.read();
		XmlNode root = FastXMLReader.parse(in);
		try {
			in.close();
		} catch (Exception e) {
			// already read
		}
		parse(root);
	}

	/**
	 * A null or childless root leaves the fetcher unchanged. Sections with other names are
	 * ignored, and a later node with the same id replaces an earlier one.
	 */
	static void parse(XmlNode root) {
		if (root == null || !root.hasChildren()) {
			return;
		}
		for (XmlNode section : root.getFirstChild()) {
			if (!section.hasChildren()) {
				continue;
			}
			String name = section.getName();
			for (XmlNode node : section.getFirstChild()) {
				// Maps are keyed by "n" instead, so their "id" goes unused.
				String id = node.getAttribute("id");
				if (name.equals("items")) {
					JumpItemData$ItemData item = JumpItemData.parse(node);
					// An item that parse returns as null is dropped and does not reach the side
					// maps.
					if (item != null) {
						item.setId(id);
						putItem(id, item);
					}
				} else if (name.equals("designs")) {
					fetcher.designs.put(id, parseDesign(id, node));
				} else if (name.equals("loadouts")) {
					ShipData data = new ShipData();
					data.load(node);
					// A missing "ship" gives design id 0. The loadout id serves as both the base
					// name and the owner id.
					data.setDesignId(node.getInt("ship", 0));
					data.setBaseName(id);
					data.setOwnerId(id);
					fetcher.loadouts.put(id, data);
				} else if (name.equals("maps")) {
					fetcher.maps.put(node.getAttribute("n"), node);
				} else if (name.equals("missions")) {
					fetcher.missions.put(id, node);
				}
			}
		}
	}

	/**
	 * An item with a side is stored twice, in items and in its side's map, under the same id.
	 */
	private static void putItem(String id, JumpItemData$ItemData item) {
		fetcher.items.put(id, item);
		SceneNode side = item.getSide();
		if (side != null) {
			Map<String, JumpItemData$ItemData> forSide = fetcher.itemsBySide.get(side.getName());
			if (forSide == null) {
				forSide = new LinkedHashMap<String, JumpItemData$ItemData>();
				fetcher.itemsBySide.put(side.getName(), forSide);
			}
			forSide.put(id, item);
		}
	}

	/**
	 * A design: name "n", icon "ic", size "s" (inventory size), category "c" (text id), and its
	 * blocks "b" (x, y) each with one or more part choices "p".
	 */
	private static ShipDesign parseDesign(String id, XmlNode node) {
		ShipDesign design = new ShipDesign();
		design.setName(node.getAttribute("n"));
		design.setIcon(node.getAttribute("ic"));
		design.setSize(node.getInt("s", 0));
		design.setCategory(node.getAttribute("c"));
		if (node.hasChildren()) {
			for (XmlNode b : node.getFirstChild()) {
				if (!b.getName().equals("b")) {
					continue;
				}
				DesignBlock block = design.addBlock(b.getInt("x", 0), b.getInt("y", 0));
				if (!b.hasChildren()) {
					continue;
				}
				for (XmlNode p : b.getFirstChild()) {
					// Children not named "p" are skipped, so a block may end up with no parts.
					if (p.getName().equals("p")) {
						block.addPart(parsePart(id, p));
					}
				}
			}
		}
		return design;
	}

	/**
	 * A part: name "n", animation "aid", layer "l", priority "pr", "en" (1 = turns with its
	 * neighbours), slots "sl", attachment points "at" and a sprite "wa".
	 */
	private static ShipPart parsePart(String designId, XmlNode p) {
		ShipPart part = new ShipPart(null);
		String aid = p.getAttribute("aid");
		// The art is not loaded yet when the data is parsed, so the part is queued under its
		// design id and receives its animation in getDesignById.
		if (aid != null) {
			Array<PartArt> art = fetcher.partArt.get(designId);
			if (art == null) {
				art = new Array<PartArt>();
				fetcher.partArt.put(designId, art);
			}
			art.add(new PartArt(part, aid));
		}
		part.setName(p.getAttribute("n"));
		part.setLayer(p.getInt("l", 0));
		// A missing "pr" gives priority 5; a missing "l" gives layer 0.
		part.setPriority(p.getInt("pr", 5));
		part.enabled = p.getInt("en", 0) == 1;
		if (p.hasChildren()) {
			for (XmlNode c : p.getFirstChild()) {
				if (c.getName().equals("sl")) {
					part.getSlots().add(new ShipSlot(c));
				} else if (c.getName().equals("at")) {
					part.addAttachment(new AttachmentPoint(c));
				} else if (c.getName().equals("wa")) {
					SpriteElement sprite = new SpriteElement();
					sprite.loadFrom(c);
					part.setSprite(sprite);
				}
			}
		}
		return part;
	}

	public static JumpItemData$ItemData getItem(String id) {
		if (id == null) {
			return null;
		}
		// A custom item shadows a data-file item of the same id.
		JumpItemData$ItemData item = fetcher.customItems.get(id);
		return item != null ? item : fetcher.items.get(id);
	}

	/**
	 * The side's own item of that id (each side has its own "core", say), else the item of that id.
	 */
	public static JumpItemData$ItemData getItem(String id, SceneNode side) {
		// The side's own item wins even over a custom item of the same id.
		if (side != null) {
			Map<String, JumpItemData$ItemData> forSide = fetcher.itemsBySide.get(side.getName());
			if (forSide != null && forSide.get(id) != null) {
				return forSide.get(id);
			}
		}
		return getItem(id);
	}

	/**
	 * The side may be given by id or by display name.
	 */
	public static Map<String, JumpItemData$ItemData> getItemsForSide(String side) {
		Map<String, JumpItemData$ItemData> forSide = fetcher.itemsBySide.get(SideRegistry.findSide(side).getName());
		// A side without items gets a new empty map, and anything put into it is not kept.
		return forSide != null ? forSide : new LinkedHashMap<String, JumpItemData$ItemData>();
	}

	public static ShipData getLoadout(String id) {
		if (id == null) {
			return null;
		}
		ShipData data = fetcher.customLoadouts.get(id);
		return data != null ? data : fetcher.loadouts.get(id);
	}

	public static ShipDesign getDesignById(String id) {
		// Removing the queue resolves each design's animations only once. While Game.audio is null
		// nothing is removed, so the parts stay queued for a later call.
		Array<PartArt> art = Game.audio != null ? fetcher.partArt.remove(id) : null;
		if (art != null) {
			for (PartArt a : art) {
				a.part.setAnimation(Game.audio.getAnimation(a.animationId, false));
			}
		}
		return fetcher.designs.get(id);
	}

	/**
	 * A new map object each time, so every game starts with unfired triggers.
	 */
	public static Maps.GameMap getMap(String name) {
		XmlNode node = fetcher.maps.get(name);
		return node != null ? new Maps.GameMap(node, name) : null;
	}

	/** The map names in the order of the data file. */
	public static Array<String> getAllMaps() {
		Array<String> names = new Array<String>();
		for (String name : fetcher.maps.keySet()) {
			names.add(name);
		}
		return names;
	}

	/**
	 * A mission made during this run is returned as made; others are read anew each time, the
	 * game's own missions first.
	 */
	public static Missions$Mission getMission(String id) {
		// Lookup order: missions made this run, then the game's own saved missions, then the data
		// file.
		Missions$Mission made = fetcher.madeMissions.get(id);
		if (made != null) {
			return made;
		}
		XmlNode node = fetcher.customMissions.get(id);
		if (node != null) {
			return Missions.parseMission(node);
		}
		// A mission of the data file also carries its values (the parameters' targets in children
		// named by the parameters), as a saved game does.
		node = fetcher.missions.get(id);
		Missions$Mission mission = Missions.parseMission(node);
		if (mission != null) {
			// Only data-file missions have their values loaded here; a custom node is parsed as
			// saved.
			mission.loadValues(node);
		}
		return mission;
	}

	/**
	 * Keeps a mission made during the game; it is saved with the game.
	 */
	public static void addMission(Missions$Mission mission) {
		// The mission is kept both as the object and as a saved node. The node is rewritten by
		// getCustomMissions before saving.
		fetcher.madeMissions.put(mission.getId(), mission);
		fetcher.customMissions.put(mission.getId(), saveMission(mission));
	}

	private static XmlNode saveMission(Missions$Mission mission) {
		XmlNode node = FastXMLReader.createElement("m");
		mission.save(node);
		return node;
	}

	/**
	 * A mission read back from a saved game.
	 */
	public static void addMission(String id, XmlNode node) {
		fetcher.customMissions.put(id, node);
		// The object made this run is dropped, so getMission builds the mission from the loaded
		// node.
		fetcher.madeMissions.remove(id);
	}

	public static void addCustomItem(String id, JumpItemData$ItemData item) {
		fetcher.customItems.put(id, item);
	}

	public static void addCustomLoadout(String id, ShipData data) {
		fetcher.customLoadouts.put(id, data);
	}

	public static void removeCustomLoadout(String id) {
		fetcher.customLoadouts.remove(id);
	}

	public static Iterable<Map.Entry<String, JumpItemData$ItemData>> getCustomItems() {
		return fetcher.customItems.entrySet();
	}

	public static Iterable<Map.Entry<String, ShipData>> getCustomLoadouts() {
		return fetcher.customLoadouts.entrySet();
	}

	/**
	 * The game's own missions as saved now (missions made during this run are saved anew).
	 */
	public static Iterable<Map.Entry<String, XmlNode>> getCustomMissions() {
		// Every mission made this run is saved anew, so the returned nodes hold its current state.
		for (Map.Entry<String, Missions$Mission> made : fetcher.madeMissions.entrySet()) {
			fetcher.customMissions.put(made.getKey(), saveMission(made.getValue()));
		}
		return fetcher.customMissions.entrySet();
	}

	/** Forgets the customs of the previous game. */
	public static void clearCustoms() {
		fetcher.customItems.clear();
		fetcher.customLoadouts.clear();
		fetcher.customMissions.clear();
		fetcher.madeMissions.clear();
	}
}
