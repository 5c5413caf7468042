/*
 * Reads, writes and runs the spawn definitions of a jump sector: a Spawn decides when its content
 * appears, and each Spawnable it holds puts one ship, item or batch of pickups into a JumpSector.
 * parseSpawn and parseSpawnable read the "t" attribute of an XmlNode, build the matching class
 * through getSpawn or getSpawnable, set the sector id and only then call load, because
 * AbstractSpawn.load passes that id on to the spawnables it parses. Saving writes the same "t"
 * tags back, so save and load must keep their attribute names in step. Spawnables tell registered
 * SpawnListeners about each ship or floating item they create.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.entities.ShipScript;
import fi.braretec.jump.entities.ShipScript$ScriptEvent;
import fi.braretec.jump.entities.ShipScripts;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.ShieldBar;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.SurpriseBox;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.Updateable;
import fi.braretec.utils.XmlNode;

public class Spawns {

	/**
	 * Maps every SpawnableType constant to a new instance, so for a non-null type the result is
	 * never null; a null type makes the switch throw a NullPointerException.
	 */
	public static Spawnable getSpawnable(final SpawnableType type) {
		AbstractSpawnable spawn = null;
		switch (type) {
		case Item:
			spawn = new ItemSpawn();
			break;
		case Ship:
			spawn = new ShipSpawn();
			break;
		case ScrapUpRepair:
			spawn = new ScrapUpRepairSpawn();
			break;

		}
		return spawn;
	}

	static Spawnable parseSpawnable(final XmlNode node, final String sectorId) {
		Spawnable spawn = null;
		final String type = node.getAttribute("t");
		// valueOf throws for a missing tag or an unknown name, so a bad "t" value aborts parsing
		// instead of producing a null spawnable.
		final SpawnableType st = SpawnableType.valueOf(type);
		spawn = getSpawnable(st);
		if (spawn != null) {
			// The sector must be set before load, since the spawnable keeps it as its spawn
			// sector.
			spawn.setSpawnSector(sectorId);
			spawn.load(node);
		}
		return spawn;
	}


	public static Spawn parseSpawn(final XmlNode node, final String sectorId) {
		Spawn spawn = null;
		final String type = node.getAttribute("t");
		// As with spawnables, an unknown or missing "t" makes valueOf throw before any spawn
		// object is built.
		final SpawnType st = SpawnType.valueOf(type);
		spawn = getSpawn(st);
		if (spawn != null) {
			spawn.setSectorId(sectorId);
			spawn.load(node);
		}
		return spawn;
	}

	public static Spawn getSpawn(final SpawnType type) {
		AbstractSpawn face = null;

		switch (type) {
		case Single:
			face = new SingleSpawn();
			break;
		case Waves:
			face = new WavesSpawn();
			break;
		case Randomly:
			face = new RandomlySpawn();
			break;
		}
		return face;
	}

	/**
	 * Shared base for the timing strategies; it holds the spawnables to release and the hasMore
	 * flag that callers such as WavesSpawn.canBeRemoved use to tell whether anything is still
	 * pending.
	 */
	public static abstract class AbstractSpawn implements Spawn {


		protected final SpawnType type;
		/**
		 * Stays false until load parses at least one spawnable; subclasses clear it once they have
		 * fired.
		 */
		protected boolean hasMore;

		protected Array<Spawnable> spawnables;

		protected String sectorId;

		public AbstractSpawn(final SpawnType type) {
			this.type = type;
			this.spawnables = new Array<Spawnable>();
		}

		@Override
		public void setSectorId(final String sectorId) {
			this.sectorId = sectorId;
		}

		@Override
		public SpawnType getType() {
			return this.type;
		}

		@Override
		public Array<Spawnable> getSpawnables() {
			return this.spawnables;
		}

		@Override
		public void save(final XmlNode node) {
			// The type tag written here is what parseSpawn reads back as "t" to pick the subclass.
			node.setAttribute("t", this.type);

			for (final Spawnable b : this.spawnables) {
				b.save(node.createChild("s"));
			}

		}

		/**
		 * Parses every node under the first child with parseSpawnable and drops null results;
		 * hasMore becomes true only when at least one spawnable was parsed, so an empty definition
		 * never reports pending content.
		 */
		@Override
		public void load(final XmlNode node) {
			if (node.hasChildren()) {

				for (final XmlNode n : node.getFirstChild()) {
					// sectorId has to be set by setSectorId first, which parseSpawn does, or the
					// spawnables get a null spawn sector.
					final Spawnable s = Spawns.parseSpawnable(n, this.sectorId);
					if (s != null) {
						this.spawnables.add(s);
					}
				}

				if (this.spawnables.size > 0) {
					this.hasMore = true;
				}
			}
		}

		@Override
		public boolean hasMore() {
			return this.hasMore;
		}

	}

	/**
	 * Base for the things that can be spawned: it stores the type tag, an optional "spid"
	 * identifier and the listeners told about each created object.
	 */
	public static abstract class AbstractSpawnable implements Spawnable {

		private String spawnSectorId;

		private final SpawnableType type;

		/**
		 * Created lazily by addListener, so it stays null for spawnables that nobody listens to;
		 * notifyListeners checks for that.
		 */
		protected Array<SpawnListener> listeners;

		protected String identifier;

		public AbstractSpawnable(final SpawnableType type) {
			this.type = type;
		}

		@Override
		public void setSpawnSector(final String spawnSectorId) {
			this.spawnSectorId = spawnSectorId;
		}

		@Override
		public String getSpawnSector() {
			return this.spawnSectorId;
		}

		@Override
		public void addListener(final SpawnListener l) {
			if (this.listeners == null) {
				this.listeners = new Array<>();
			}
			this.listeners.add(l);
		}

		@Override
		public void setIdentifier(final String identifier) {
			this.identifier = identifier;
		}

		@Override
		public String getIdentifier() {
			return this.identifier;
		}

		@Override
		public void save(final XmlNode node) {
			node.setAttribute("t", this.type.toString());
			if (this.identifier != null) {
				node.setAttribute("spid", this.identifier);
			}

		}

		@Override
		public void load(final XmlNode node) {
			// The identifier is only read when the node has attributes; otherwise it keeps its
			// current value.
			if (node.hasAttributes()) {
				this.identifier = node.getAttribute("spid");
			}
		}

		protected void notifyListeners(final Object spawned) {
			if (this.listeners != null) {
				for (final SpawnListener l : this.listeners) {
					l.onSpawn(spawned);
				}
			}

		}

		@Override
		public SpawnableType getType() {
			return this.type;
		}

	}

	/**
	 * Spawns one item from the data tables, either drifting freely or packed into a SurpriseBox
	 * when stash is set.
	 */
	public static class ItemSpawn extends AbstractSpawnable {

		public Holders.ItemHolder item = new Holders.ItemHolder();

		public boolean stash;

		private String stashSide;

		public ItemSpawn() {
			super(SpawnableType.Item);
		}

		@Override
		public void spawn(final JumpSector sector) {
			// The item definition is looked up by id on first use and cached in the holder, so
			// later spawns and getFacility calls skip the lookup.
			if (this.item.id != null && this.item.item == null) {
				this.item.item = JumpDataParser.getItem(this.item.id);
			}

			final BaseItem m = ShipInventory.buildItem(this.item.item, SideRegistry.human);
			ItemFloatingInSpace f = null;
			if (!this.stash) {
				f = new ItemFloatingInSpace(m, false);
			} else {
				f = new SurpriseBox(m, SideRegistry.human);
			}
			f.getContent().setItemIdentifier(this.identifier);
			// nextFloat is in [0, 1), so both coordinates fall in [-500, 500); for example 0.75
			// gives 250.
			final float x = Game.random.nextFloat() * 1000 - 500;
			final float y = Game.random.nextFloat() * 1000 - 500;
			// The instanceof check always passes when stash is set, since that branch built a
			// SurpriseBox; the trap is randomized for this sector's type and the saved stash side.
			if (this.stash && f instanceof SurpriseBox) {
				final SurpriseBox finstance = (SurpriseBox) f;
				finstance.randomizeTrap(sector.getType(), this.stashSide);
				f.bounce();
			}
			f.setPosition(x, y);
			// The item always joins the sector's content, but it is handed to the entity manager
			// only when the sector is active, so a spawn into an inactive sector does not reach
			// the live entity manager.
			sector.getContent().getItems().add(f);
			if (sector.getContent().getActive()) {
				GameState.instance.entityManager.addItem(f);
			}
			notifyListeners(f);

		}

		@Override
		public void setId(final int id) {
			this.item.id = Integer.toString(id);

		}

		@Override
		public void save(final XmlNode node) {
			super.save(node);
			// Without an item id nothing but the base attributes is written, so the stash flag and
			// side are not saved either.
			if (this.item.id != null) {
				node.setAttribute("id", this.item.id);
				node.setAttribute("sta", this.stash ? 1 : 0);
				if (this.stash) {
					node.setAttribute("staSi", this.stashSide);
				}

			}
		}

		public void setStash(final boolean b, final String side) {
			this.stash = b;
			this.stashSide = side;

		}

		@Override
		public void load(final XmlNode node) {
			super.load(node);
			this.item.id = node.getAttribute("id");
			// Stash mode is on only when "sta" is exactly 1; a missing attribute defaults to 0 and
			// keeps the current stash setting.
			final int sta = node.getInt("sta", 0);
			if (sta == 1) {
				this.stash = true;
				this.stashSide = node.getAttribute("staSi");
			}
		}

		/**
		 * Builds the item the same way spawn does, without placing it in any sector.
		 */
		public BaseItem getFacility() {
			if (this.item.id != null && this.item.item == null) {
				this.item.item = JumpDataParser.getItem(this.item.id);
			}

			final BaseItem m = ShipInventory.buildItem(this.item.item, SideRegistry.human);
			return m;

		}

	}

	/**
	 * Fires all of its spawnables together, at most once, with a percentage chance.
	 */
	public static class RandomlySpawn extends AbstractSpawn {

		public int spawnChance;

		public RandomlySpawn() {
			super(SpawnType.Randomly);
		}

		@Override
		public void save(final XmlNode node) {
			super.save(node);
			node.setAttribute("sc", this.spawnChance);

		}

		@Override
		public void load(final XmlNode node) {
			super.load(node);
			this.spawnChance = node.getInt("sc", 0);

		}

		/**
		 * hasMore is cleared before the roll, so a failed roll still counts as used. For example,
		 * sc=30 gives chance 0.3: a roll of 0.45 is greater and nothing spawns, while 0.2 spawns
		 * everything; with sc=100 no roll can exceed 1.0.
		 */
		@Override
		public void spawn(final JumpSector sector) {
			final float chance = this.spawnChance / 100f;
			final float chancy = Game.random.nextFloat();
			this.hasMore = false;
			if (chancy > chance) {
				return;
			}
			for (final Spawnable s : this.spawnables) {
				s.spawn(sector);
			}

		}

	}

	/**
	 * Scatters scrap, upgrade-point and repair pickups around the sector, with counts either
	 * rolled from a preset size or taken from saved Custom values.
	 */
	public static class ScrapUpRepairSpawn extends AbstractSpawnable{

		public int scrap, repairs, up;
		private Scraps scraps = Scraps.Little;

		public ScrapUpRepairSpawn() {
			super(SpawnableType.ScrapUpRepair);
		}

		public Scraps getScraps() {
			return this.scraps;
		}

		public void setScraps(final Scraps scraps) {
			this.scraps = scraps;
		}

		@Override
		public void spawn(final JumpSector sector) {
			final Array<ItemFloatingInSpace> items = sector.getContent().getItems();
			// Preset sizes re-roll the counts on every call: scrap is 1..5, and because nextInt(1)
			// always returns 0, up starts at 1 and repairs at 0 before scaling. For example, Some
			// doubles them to 2..10 scrap, 2 upgrade points and 0 repairs.
			if (this.scraps != Scraps.Custom) {
				this.scrap = Game.random.nextInt(5) + 1;
				this.up = Game.random.nextInt(1) + 1;
				this.repairs = Game.random.nextInt(1);
				int mul = mul = 1;
				if (this.scraps == Scraps.Some) {
					mul = 2;
				} else if (this.scraps == Scraps.Alot) {
					mul = 4;
				}
				this.scrap *= mul;
				this.up *= mul;
				this.repairs *= mul;
			}
			// The post-decrement loops use up the count fields, leaving each at -1 afterwards, and
			// a zero or negative count creates nothing.
			while (this.scrap-- > 0) {
				// Each scrap pickup is worth 5..24 and, like the others, is placed within [-350,
				// 350) on both axes.
				final ItemFloatingInSpace floating = new ItemFloatingInSpace(ItemFloatingInSpace.Type.Scrap, Game.random
						.nextInt(20) + 5);
				floating.setPosition(Game.random.nextFloat() * 700 - 350, Game.random.nextFloat() * 700 - 350);
				items.add(floating);
			}
			while (this.up-- > 0) {
				final ItemFloatingInSpace floating = new ItemFloatingInSpace(ItemFloatingInSpace.Type.UpgradePoints, 1);
				floating.setPosition(Game.random.nextFloat() * 700 - 350, Game.random.nextFloat() * 700 - 350);
				items.add(floating);
			}
			while (this.repairs-- > 0) {
				final ItemFloatingInSpace floating = new ItemFloatingInSpace(ItemFloatingInSpace.Type.Repair, Game.random
						.nextInt(100) + 50);
				floating.setPosition(Game.random.nextFloat() * 700 - 350, Game.random.nextFloat() * 700 - 350);
				items.add(floating);
			}
			// Bounces every floating item in the sector, including ones that were already there,
			// not only the ones this call added.
			for (final ItemFloatingInSpace f : items) {
				f.bounce();
			}

		}

		@Override
		public void save(final XmlNode node) {
			super.save(node);
			node.setAttribute("sc", this.scraps.toString());
			// Only Custom writes explicit counts; preset sizes keep just the size name, because
			// their counts are rolled again at spawn time.
			if (this.scraps == Scraps.Custom) {
				node.setAttribute("s", this.scrap);
				node.setAttribute("u", this.up);
				node.setAttribute("r", this.repairs);
			}

		}


		@Override
		public void load(final XmlNode node) {
			super.load(node);
			// valueOf throws for a missing or unknown "sc" value; the Custom counts are read with
			// no default, so Custom nodes must carry "s", "u" and "r".
			this.scraps = Scraps.valueOf(node.getAttribute("sc"));
			if (this.scraps == Scraps.Custom) {
				this.scrap = node.getInt("s");
				this.up = node.getInt("u");
				this.repairs = node.getInt("r");
			}

		}

		@Override
		public void setId(final int id) {
			// scrap spawns have no id to set

		}
	}

	public enum Scraps {
		Little, Some, Alot, Custom
	}

	/**
	 * Builds one ship from a loadout or a design id, chooses its side and AI, places it in the
	 * sector and tells the listeners.
	 */
	public static class ShipSpawn extends AbstractSpawnable {

		public Holders.ShipHolder ship = new Holders.ShipHolder();
		public SceneNode side;
		private boolean mercenary;
		private ShipScript shipScript;

		public ShipSpawn() {
			super(SpawnableType.Ship);
		}

		public ShipView getShipAnim() {
			return BasicShip.createShipFromLoadout(this.ship.id);
		}

		@Override
		public void setId(final int id) {
			this.ship.id = Integer.toString(id);

		}

		/**
		 * Returns null when no ship id is set or the builder produces no ship; in either case
		 * nothing is added to the sector and no listener is told.
		 */
		public SpaceShip spawnShip(final JumpSector sector, final boolean fromRight) {
			BasicShip s = null;
			if (this.ship.id != null) {
				// A loadout id takes its side from the loadout's ship id, falling back to trolgar.
				// Otherwise the id is read as a design, which keeps any side already set and only
				// falls back to trolgar when none is.
				final ShipData d = JumpDataParser.getLoadout(this.ship.id);
				if (d != null) {
					this.side = SideRegistry.findSide(d.getShipId());
					if (this.side == null) {
						this.side = SideRegistry.trolgar;
					}
					s = ShipBuilder.createShip(d, this.side);
				} else {
					if (this.side == null) {
						this.side = SideRegistry.trolgar;
					}
					s = ShipBuilder.buildShip(JumpDataParser.getDesignById(this.ship.id), this.side);
				}
				if (s == null) {
					return s;
				}

				if (this.identifier != null) {
					// The identifier must be numeric here, or parseInt throws and the ship is
					// never added.
					s.setTargetIndex(Integer.parseInt(this.identifier));

				}

				s.autoFitSlots();
				if (this.mercenary) {
					s.startAi();
				}
				s.setOverlay(new ShieldBar(s));
				// Ships without auto-aim get a pending pursuit AI and a random heading in [0,
				// 360).
				if (!s.isAutoAim()) {
					s.setPendingAi(new PursuitAi(s));
					s.setRotation(Game.random.nextFloat() * 360);
				}
				// A script is attached only to auto-aim ships, and it receives the Spawn event
				// right away.
				if (this.shipScript != null && s.isAutoAim()) {
					final ScriptedShip ss = (ScriptedShip) s;
					ss.script = this.shipScript;
					if (ss.script != null) {
						ss.script.onEvent(ShipScript$ScriptEvent.Spawn, ss);
					}
				}
				s.updateModuleHash();

				// The default position is x in [-250, 250) and y in [-100, 100); auto-aim human
				// ships are pinned to x=-250, while other auto-fire ships go to the origin.
				float y = Game.random.nextFloat() * 200 - 100;
				float x = Game.random.nextFloat() * 500 - 250;
				if (s.isAutoAim() && s.owner == SideRegistry.human) {
					x = -250;
				} else if (s.isAutoFire()) {
					x = 0;
					y = 0;
				}
				s.setPosition(x, y);
				// The entering flag and the fromRight argument to addShip go together; spawn
				// always passes true.
				if (fromRight) {
					s.setEntering(true);
				}
				sector.getContent().addShip(s, fromRight);
				notifyListeners(s);
			}
			return s;
		}

		@Override
		public void spawn(final JumpSector sector) {
			spawnShip(sector, true);

		}

		@Override
		public void save(final XmlNode node) {
			super.save(node);
			if (this.ship.id != null) {
				node.setAttribute("si", this.ship.id);
				if (this.mercenary) {
					// The mercenary flag is written only when set, and load treats a missing "sim"
					// as 0.
					node.setAttribute("sim", "1");
				}
				if (this.shipScript != null) {
					ShipScripts.saveScript(node, this.shipScript);
				}

			}
		}

		@Override
		public void load(final XmlNode node) {
			super.load(node);
			this.ship.id = node.getAttribute("si");
			final int merc = node.getInt("sim", 0);
			if (merc == 1) {
				this.mercenary = true;
			}
			this.shipScript = ShipScripts.loadScript(node);
		}

		public void setMercenary(final boolean b) {
			this.mercenary = b;

		}

		public boolean isMercenary() {
			return this.mercenary;
		}

		public void setScript(final ShipScript script) {
			this.shipScript = script;

		}

	}

	/**
	 * Fires all of its spawnables at once on the first call and then reports nothing more.
	 */
	public static class SingleSpawn extends AbstractSpawn {

		public SingleSpawn() {
			super(SpawnType.Single);
		}

		@Override
		public void spawn(final JumpSector sector) {
			for (final Spawnable s : this.spawnables) {
				s.spawn(sector);
			}
			this.hasMore = false;
		}

	}

	public interface Spawn extends DataSerializer {

		public Array<Spawnable> getSpawnables();

		public SpawnType getType();

		public void spawn(JumpSector sector);

		public boolean hasMore();

		void setSectorId(String sectorId);

	}

	public interface SpawnListener {

		public void onSpawn(Object o);
	}

	public enum SpawnType {
		Single, Randomly, Waves
	}

	public interface Spawnable extends DataSerializer {

		public SpawnableType getType();

		public void spawn(JumpSector sector);

		void setId(int i);

		public void setSpawnSector(String sectorId);

		public String getSpawnSector();

		void addListener(SpawnListener l);

		public void setIdentifier(final String ident);

		public String getIdentifier();

	}

	public enum SpawnableType {
		Ship, Item, ScrapUpRepair

	}

	/**
	 * Holds a list of nested Spawns and releases them one per timer interval once the sector
	 * starts updating it.
	 */
	public static class WavesSpawn extends AbstractSpawn implements Updateable {

		private int wave;
		private float time;

		private float waveTimer;

		private JumpSector atSector;

		private Array<Spawn> waves;

		public WavesSpawn() {
			super(SpawnType.Waves);
			// The list is ordered, with an initial capacity of 5, so waves fire in the order they
			// were loaded.
			this.waves = new Array<>(true, 5);
		}

		public Array<Spawn> getWaves() {
			return this.waves;
		}

		public float getWaveTimer() {
			return this.waveTimer;
		}

		public void setWaveTimer(final float waveTimer) {
			this.waveTimer = waveTimer;

		}

		@Override
		public void save(final XmlNode node) {
			super.save(node);
			node.setAttribute("wt", this.waveTimer);

			if (this.waves.size > 0) {
				final XmlNode wavesNode = node.createChild("wa");
				for (final Spawn w : this.waves) {
					w.save(wavesNode.createChild("s"));
				}

			}

		}

		/**
		 * This override does not call super.load, so only the nested waves under "wa" are read.
		 * hasMore becomes true whenever that child exists, and waveTimer defaults to 10 when "wt"
		 * is missing.
		 */
		@Override
		public void load(final XmlNode node) {
			this.waveTimer = node.getFloat("wt", 10);

			if (node.hasChildren()) {
				final XmlNode child = node.getChildNamed("wa");
				if (child != null) {
					this.hasMore = true;
					this.waves.clear();
					for (final XmlNode n : child.getFirstChild()) {
						final Spawn spawn = Spawns.parseSpawn(n, this.sectorId);
						this.waves.add(spawn);
					}
				}
			}
		}

		/**
		 * The first call only remembers the sector and registers this object as an updateable,
		 * spawning nothing. Each later call, made from update, announces and fires the wave at the
		 * current index, as long as that index is in range.
		 */
		@Override
		public void spawn(final JumpSector atSector) {

			if (this.atSector == null) {
				this.atSector = atSector;
				atSector.getContent().addUpdateable(this);
			} else {
				if (this.wave < this.waves.size) {
					final Spawn spawn = this.waves.get(this.wave);
					String incomingText;
					// With several waves the note reads like "wave 2 / 3" using the wave text; a
					// single wave uses the "incomings" or "incoming" key depending on how many
					// spawnables it holds.
					if (this.waves.size > 1) {
						incomingText = (JumpGame.texts.getString("wave") + " " + (this.wave + 1) + " / " + this.waves.size);
					} else {
						final String key = spawn.getSpawnables().size > 1 ? "incomings" : "incoming";
						incomingText = JumpGame.texts.getString(key);
					}

					GameState.showNote(incomingText, null);
					spawn.spawn(atSector);
				}
			}

		}

		/**
		 * Time builds up until it passes waveTimer, then resets to 0, so any overshoot is dropped.
		 * For example, with waveTimer 10 and 3 waves, waves fire after each interval of a little
		 * over 10 s, and after the third one hasMore turns false.
		 */
		@Override
		public void update(final float f) {
			this.time += f;
			if (this.time > this.waveTimer) {
				this.time = 0;
				spawn(this.atSector);
				this.wave++;
				if (this.wave >= this.waves.size) {
					this.hasMore = false;
				}
			}

		}

		/**
		 * Lets the sector drop this updateable once every wave has fired.
		 */
		@Override
		public boolean canBeRemoved() {
			return !hasMore();
		}
	}
}
