package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.jump.GameState;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.map.SectorView;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

/**
 * Maps: the map data read from jumpdata or made by the map generator (sectors with their
 * placements, spawns and factories), and the trigger events that run on map and mission events.
 */
public class Maps {

	/**
	 * Builds the event of an event node: "t" names the TriggedEventType, the rest is read by the
	 * event's load. An unknown type gives null.
	 */
	public static <T> Maps$TriggedEvent<T> parseTriggerEvent(XmlNode node, T value) {
		AbstractTriggedEvent<T> event = null;
		Maps$TriggedEventType type = Maps$TriggedEventType.valueOf(node.getAttribute("t"));
		switch (type) {
		case Dialog:
			event = new Dialogs.DialogEventTrigger<T>(value);
			break;
		case Reward:
			event = new Maps$RewardEventTrigger<T>(value);
			break;
		case Spawn:
			event = new SpawnEventTrigger<T>(value);
			break;
		case Mission:
			event = new MissionEventTrigger<T>(value);
			break;
		case Popup:
			// A popup read from data has no screen request and starts at count 1. load then reads
			// its real count from "c".
			event = new PopupEventTrigger<T>(value, null, 1);
			break;
		}
		if (event != null) {
			// load reads the fired count "d" and then the event's own values.
			event.load(node);
		}
		return event;
	}

	/**
	 * Base of the trigger events: fires once (see isDone) and saves its trigger value as "tt", its
	 * kind as "t" and how often it has fired as "d".
	 */
	public static abstract class AbstractTriggedEvent<T> implements Maps$TriggedEvent<T> {

		protected final T value;
		protected final Maps$TriggedEventType eventType;
		/**
		 * How often the event has fired. Subclasses decide through isDone how many times are
		 * allowed.
		 */
		protected int fired;

		public AbstractTriggedEvent(T value, Maps$TriggedEventType eventType) {
			this.value = value;
			this.eventType = eventType;
		}

		@Override
		public T getTrigger() {
			return value;
		}

		@Override
		public Maps$TriggedEventType getEventType() {
			return eventType;
		}

		@Override
		public boolean isDone() {
			return fired > 0;
		}

		@Override
		public final void fire(JumpSector sector) {
			// The count goes up before trigged runs. A trigger that fires again from inside
			// trigged therefore finds this event done and does not repeat it.
			fired++;
			trigged(sector);
		}

		@Override
		public final void fire(SpaceShip ship) {
			fired++;
			trigged(ship);
		}

		@Override
		public final void fire(Targetable target) {
			fired++;
			trigged(target);
		}

		public abstract void trigged(JumpSector sector);

		public abstract void trigged(SpaceShip ship);

		public abstract void trigged(Targetable target);

		@Override
		public void save(XmlNode node) {
			node.setAttribute("tt", value.toString());
			node.setAttribute("t", eventType.toString());
			// "d" is left out while nothing has fired, and load reads a missing "d" as 0.
			if (fired > 0) {
				node.setAttribute("d", fired);
			}
			saveValues(node);
		}

		@Override
		public void load(XmlNode node) {
			fired = node.getInt("d", 0);
			loadValues(node);
		}
	}

	/**
	 * Shows a popup (if given) and calls the optional listener, count times at most.
	 */
	public static class PopupEventTrigger<T> extends AbstractTriggedEvent<T> {

		private final ScreenRequest request;
		private int count;
		private Trigged listener;

		public PopupEventTrigger(T value, ScreenRequest request, int count) {
			super(value, Maps$TriggedEventType.Popup);
			this.request = request;
			this.count = count;
		}

		public void setOptionalListener(Trigged listener) {
			this.listener = listener;
		}

		@Override
		public boolean isDone() {
			// Count 1 fires once and count 3 fires three times; count 0 or less counts as done
			// from the start.
			return fired >= count;
		}

		@Override
		public void trigged(JumpSector sector) {
			if (request != null) {
				// The same request object is enqueued on every firing.
				BaseScreen.enqueueRequest(request);
			}
			if (listener != null) {
				listener.trigger(value, sector);
			}
		}

		@Override
		public void trigged(SpaceShip ship) {
			if (request != null) {
				BaseScreen.enqueueRequest(request);
			}
			if (listener != null) {
				listener.trigger(value, ship);
			}
		}

		@Override
		public void trigged(Targetable target) {
			if (request != null) {
				BaseScreen.enqueueRequest(request);
			}
			if (listener != null) {
				listener.trigger(value, target);
			}
		}

		@Override
		public void saveValues(XmlNode node) {
			node.setAttribute("c", count);
		}

		@Override
		public void loadValues(XmlNode node) {
			// A missing "c" gives 1, the same as a new data-file popup.
			count = node.getInt("c", 1);
		}
	}

	/**
	 * Offers its mission on the star map; the mission is saved by id ("m") and found again through
	 * JumpDataParser.
	 */
	public static class MissionEventTrigger<T> extends AbstractTriggedEvent<T> {

		private Missions$AbstractMission mission;

		public MissionEventTrigger(T value) {
			super(value, Maps$TriggedEventType.Mission);
		}

		public void setMission(Missions$AbstractMission mission) {
			this.mission = mission;
		}

		private void offer() {
			if (mission != null && GameState.instance != null) {
				GameState.instance.starMap.startMission(mission);
			}
		}

		@Override
		public void trigged(JumpSector sector) {
			offer();
		}

		@Override
		public void trigged(SpaceShip ship) {
			offer();
		}

		@Override
		public void trigged(Targetable target) {
			offer();
		}

		@Override
		public void saveValues(XmlNode node) {
			if (mission != null) {
				node.setAttribute("m", mission.getId());
			}
		}

		@Override
		public void loadValues(XmlNode node) {
			String id = node.getAttribute("m");
			if (id != null) {
				// The mission is looked up while the event loads, so JumpDataParser must know it
				// by then. Anything other than an AbstractMission fails the cast.
				mission = (Missions$AbstractMission) JumpDataParser.getMission(id);
			}
		}
	}

	/**
	 * Spawns its ships or items into the sector; the spawn is saved in an "sp" child.
	 */
	public static class SpawnEventTrigger<T> extends AbstractTriggedEvent<T> {

		private Spawns.Spawn spawn;

		public SpawnEventTrigger(T value) {
			super(value, Maps$TriggedEventType.Spawn);
		}

		public Spawns.Spawn getSpawn() {
			return spawn;
		}

		public void setSpawn(Spawns.Spawn spawn) {
			this.spawn = spawn;
		}

		@Override
		public void trigged(JumpSector sector) {
			// Without a sector nothing spawns, though the event has still fired.
			if (spawn != null && sector != null) {
				spawn.spawn(sector);
			}
		}

		@Override
		public void trigged(SpaceShip ship) {
			// A ship or target trigger spawns into the star map's current sector.
			if (GameState.instance != null) {
				trigged(GameState.instance.starMap.getCurrentSector());
			}
		}

		@Override
		public void trigged(Targetable target) {
			if (GameState.instance != null) {
				trigged(GameState.instance.starMap.getCurrentSector());
			}
		}

		@Override
		public void saveValues(XmlNode node) {
			if (spawn != null) {
				spawn.save(node.createChild("sp"));
			}
		}

		@Override
		public void loadValues(XmlNode node) {
			XmlNode sp = node.getChildNamed("sp");
			if (sp != null) {
				// Parsed with a null sector id, whereas spawns at a sector's start get their
				// placement id.
				spawn = Spawns.parseSpawn(sp, null);
			}
		}
	}

	/**
	 * A callback of a popup event; the first argument is the trigger value.
	 */
	public interface Trigged {

		void trigger(Object value, SpaceShip ship);

		void trigger(Object value, Targetable target);

		void trigger(Object value, JumpSector sector);
	}

	/**
	 * A map: its sector placements, start and end sector ids, the spawn id counter, the enemy side,
	 * the map trigger and the ships the player may pick ("sl").
	 */
	public static class GameMap {

		private final String name;
		private final Array<MapSectorPlacement> placements = new Array<MapSectorPlacement>();
		/**
		 * Always present, even when the map node has no "tr" child.
		 */
		private final Maps$Trigger<Maps$TriggerType> trigger = new Maps$TriggerTypeTrigger();
		private String startSector;
		private String endSector;
		private int spawnId;
		private SceneNode enemySide;
		private XmlNode shipList;

		/**
		 * Reads the "s" children as placements, "tr" as the map trigger and "sl" as the ship list,
		 * and the attributes s (start id), e (end id), sp (spawn id counter) and es (enemy side).
		 */
		public GameMap(XmlNode node, String name) {
			this.name = name;
			startSector = node.getAttribute("s");
			endSector = node.getAttribute("e");
			// A missing "sp" gives a spawn id counter of 0.
			spawnId = node.getInt("sp", 0);
			String es = node.getAttribute("es");
			if (es != null) {
				enemySide = SideRegistry.findSide(es);
			}
			if (node.hasChildren()) {
				for (XmlNode child : node.getFirstChild()) {
					if (child.getName().equals("s")) {
						MapSectorPlacement p = new MapSectorPlacement();
						p.load(child);
						placements.add(p);
					} else if (child.getName().equals("tr")) {
						trigger.loadValues(child);
					} else if (child.getName().equals("sl")) {
						// Kept as the raw node; its entries are not read here.
						shipList = child;
					}
				}
			}
		}

		public String getName() {
			return name;
		}

		public Array<MapSectorPlacement> getPlacements() {
			return placements;
		}

		public Maps$Trigger<Maps$TriggerType> getTrigger() {
			return trigger;
		}

		public String getStartSector() {
			return startSector;
		}

		public String getEndSector() {
			return endSector;
		}

		public int getSpawnId() {
			return spawnId;
		}

		public SceneNode getEnemySide() {
			return enemySide;
		}

		public void setEnemySide(SceneNode enemySide) {
			this.enemySide = enemySide;
		}

		/** The "sl" node of playable ships, or null when the map lets every unlocked ship play. */
		public XmlNode getShipList() {
			return shipList;
		}
	}

	/**
	 * A sector of a map before it is built: position, id, difficulty colour, the sector data and
	 * the spawns made when the map starts.
	 */
	public static class MapSectorPlacement {

		public int x;
		public int y;
		private int id;
		private String name;
		private float dc;
		/**
		 * Background seed; it follows the id unless "se" gives another value.
		 */
		private int seed;
		public final JumpSectorData jumpSectorData = new JumpSectorData();
		private final Array<Spawns.Spawn> spawnsAtStart = new Array<Spawns.Spawn>();

		public MapSectorPlacement() {
		}

		public MapSectorPlacement(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
			// The seed is reset to the id too, so a renumbered placement gets the background of
			// its new id.
			this.seed = id;
		}

		public float getDc() {
			return dc;
		}

		public void setDiffColor(float dc) {
			this.dc = dc;
		}

		public Array<Spawns.Spawn> getSpawnsAtStart() {
			return spawnsAtStart;
		}

		public JumpSectorData getJumpSectorData() {
			return jumpSectorData;
		}

		/**
		 * Writes id, x, y, dc, se (background seed), n, the sector data and a "w" child per start
		 * spawn.
		 */
		public void saveValues(XmlNode node) {
			node.setAttribute("id", id);
			node.setAttribute("x", x);
			node.setAttribute("y", y);
			node.setAttribute("dc", dc);
			node.setAttribute("se", seed);
			if (name != null) {
				node.setAttribute("n", name);
			}
			// The sector data writes "t" and "bg" onto this same node, next to id, x, y, dc, se
			// and n, so attribute names must not clash.
			jumpSectorData.mapSector.save(node);
			for (Spawns.Spawn spawn : spawnsAtStart) {
				spawn.save(node.createChild("w"));
			}
		}

		public void load(XmlNode node) {
			id = node.getInt("id", 0);
			x = node.getInt("x", 0);
			y = node.getInt("y", 0);
			dc = node.getFloat("dc", 0);
			// Without "se" the seed is the id, as setId would set it.
			seed = node.getInt("se", id);
			name = node.getAttribute("n");
			jumpSectorData.mapSector.load(node);
			spawnsAtStart.clear();
			if (node.hasChildren()) {
				for (XmlNode child : node.getFirstChild()) {
					if (child.getName().equals("w")) {
						// Start spawns get this placement's id as their sector id text.
						Spawns.Spawn spawn = Spawns.parseSpawn(child, Integer.toString(id));
						if (spawn != null) {
							spawnsAtStart.add(spawn);
						}
					}
				}
			}
		}

		/**
		 * Builds the star map sector: a SectorView of the sector type with this id, position,
		 * difficulty colour, background and trigger.
		 */
		public JumpSector toJumpsector() {
			MapSector m = jumpSectorData.mapSector;
			SectorView sector = new SectorView(m.type);
			sector.setId(Integer.toString(id));
			sector.setPos(x, y);
			// dc 0 means no difficulty colour, and the view keeps its own default.
			if (dc != 0) {
				sector.setSectorDifficultyColor(dc);
			}
			sector.setGen(m.bg.id, seed);
			// The trigger is null when the sector data loaded no "tr" child.
			sector.setTrigger(m.getTrigger());
			return sector;
		}
	}

	/**
	 * The sector data of a placement.
	 */
	public static class JumpSectorData {
		public final MapSector mapSector = new MapSector();
	}

	/**
	 * A background id.
	 */
	public static class BackgroundHolder {
		public String id;
	}

	/**
	 * Sector type, background, trigger and, for spawn sectors, the enemy factory.
	 */
	public static class MapSector {

		public JumpSector.Type type = JumpSector.Type.Normal;
		public final BackgroundHolder bg = new BackgroundHolder();
		private Maps$FactoryData factoryData;
		private Maps$Trigger<Maps$TriggerType> trigger;

		/**
		 * The factory of a spawn sector, made on first use; other sectors have none.
		 */
		public Maps$FactoryData getFactoryData() {
			// Only spawn sectors get a factory. A sector changed to Spawn later gets one on its
			// next call.
			if (factoryData == null && type == JumpSector.Type.Spawn) {
				factoryData = new Maps$FactoryData();
			}
			return factoryData;
		}

		public Array<Maps$SpawnFactoryItem> getSpawnList() {
			Maps$FactoryData f = getFactoryData();
			// For other sectors this is a new empty array on each call, so lines added to it are
			// lost.
			return f != null ? f.getSpawnList() : new Array<Maps$SpawnFactoryItem>();
		}

		public Maps$Trigger<Maps$TriggerType> getTrigger() {
			return trigger;
		}

		public void setTrigger(Maps$Trigger<Maps$TriggerType> trigger) {
			this.trigger = trigger;
		}

		/** Writes t (type), bg and the "f" (factory) and "tr" (trigger) children. */
		void save(XmlNode node) {
			// "t" is always written, while "bg", "f" and "tr" appear only when set.
			node.setAttribute("t", type.toString());
			if (bg.id != null) {
				node.setAttribute("bg", bg.id);
			}
			if (factoryData != null) {
				factoryData.save(node.createChild("f"));
			}
			if (trigger != null) {
				trigger.saveValues(node.createChild("tr"));
			}
		}

		void load(XmlNode node) {
			// A missing "t" reads as Normal; an unknown name makes valueOf throw.
			type = JumpSector.Type.valueOf(node.getAttribute("t", JumpSector.Type.Normal.toString()));
			bg.id = node.getAttribute("bg");
			XmlNode f = node.getChildNamed("f");
			if (f != null) {
				factoryData = new Maps$FactoryData();
				factoryData.load(f);
			}
			XmlNode tr = node.getChildNamed("tr");
			if (tr != null) {
				trigger = new Maps$TriggerTypeTrigger();
				trigger.loadValues(tr);
			}
		}
	}

	/**
	 * A ship the player may start a map with; locked ships are shown but not playable.
	 */
	public static class MapPlayableShip {

		public final Holders.ShipHolder ship = new Holders.ShipHolder();
		private boolean locked;

		public boolean isLocked() {
			return locked;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		/** Reads the loadout id "id" and the flag "l". */
		public void load(XmlNode node) {
			ship.id = node.getAttribute("id");
			// Only "l" equal to 1 locks the ship; a missing or any other value leaves it playable.
			locked = node.getInt("l", 0) == 1;
		}
	}
}
