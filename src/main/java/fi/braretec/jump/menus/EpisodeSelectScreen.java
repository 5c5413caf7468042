/*
 * Drives the episode selection menu: onShow builds the difficulty list, background and ship
 * preview, then selects a difficulty, which either lists fixed maps or generates one map from a
 * seed, and then selects a map, which redraws the minimap and rebuilds the playable ship list.
 * Generated maps come from createMapParameters, whose Random is seeded from the seed alone, so the
 * same seed, difficulty, endless flag and map count give the same parameters and getMapParameters
 * can rebuild them later from values stored in the save game. The chosen ship is kept in
 * GameState.instance.loadoutName and rechecked against the current ship list after each map
 * selection and dialog result. render, the touch handlers and update forward to the difficulty
 * list, the map list (only while shipSelectActive) and the minimap.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.AnimationTimeline;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.Timeline;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.ColorFader;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.EnemyMusic;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpAchievements.JumpLeaderboard;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MouseCursor.CursorType;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.UnlockRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Maps.GameMap;
import fi.braretec.jump.data.Maps.MapPlayableShip;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.jump.hud.FormationScreen;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.library.MapParameters.Enemy;
import fi.braretec.jump.map.MapGenerator;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.map.Minimap;
import fi.braretec.space.map.MinimapSector;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import fi.braretec.jump.library.MapParameters$Size;

/**
 * 
 * Shows the map and episode selection screen
 * 
 */
public class EpisodeSelectScreen extends BaseScreen {
	

	
	/**
	 * Label drawn under the ship preview; static, set to the selectShip text when a difficulty is
	 * chosen and replaced by the ship's name in updateShipPreview when that name is non-null.
	 */
	public static String shipLabel;
	
	
	/**
	 * True only for the index 1 difficulty; gates drawing and input forwarding of mapList.
	 */
	protected boolean shipSelectActive;

	protected ItemLabel startLabel, exitLabel;
	/**
	 * Last seed passed to createMapParameters, written there as a side effect.
	 */
	public static long mapSeed=0;

	/**
	 * Debug sector reveal state: the iterator walks one node group of MapGenerator.mapResult,
	 * sectorIndex picks the next group and sectorTimer is compared against 0.1 in update.
	 */
	Iterator<MapSectorPlacement> sectorIterator;
	protected long seed;
	boolean endless;
	
	private int sectorIndex;
	private float sectorTimer;
	protected FrameAnimation backgroundAnim;
	protected FrameAnimation fullCircleAnim, emptyCircleAnim,selectorAnim;

	protected ScrollList difficultyList;
	protected float listWidth, listHeight;
	protected SelectableEntry selectedDifficulty;
	protected BitmapFont font;
	protected float lineHeight;
	protected MenuListItem selectedMap;

	/**
	 * Cache for the centred ship label: the width is re-measured only when the shipLabel reference
	 * changes.
	 */
	protected String shownShipLabel;
	protected float shipLabelWidth;

	
	protected Widget shipPreview;
	
	protected Minimap minimap;
	protected FrameAnimation raceSymbolAnim;
	/**
	 * Shift that centres the 1280x720 layout on a fullscreen display; zero otherwise.
	 */
	protected float offsetX;
	protected float offsetY;

	
	protected ScrollableItemList mapList;
	Array<MapPlayableShip> shipList;
	protected Widget endlessButton, diceButton, selectShipButton;
	/**
	 * Map produced by MapGenerator for the generated difficulties; null for fixed maps, which are
	 * looked up by name instead.
	 */
	protected GameMap gameMap;



	/**
	 * creates a new episode selection screen
	 */
	public EpisodeSelectScreen() {

		// Example: a halfWidth of 960 and height of 1080 give offsetX 320 and offsetY 180.
		if (JumpGame.fullscreen) {
			offsetX = Settings2.halfWidth - 640;
			offsetY = (Settings2.height - 720) / 2;
		}

		this.mapList = new ScrollableItemList(this);
		this.shipList = new Array<MapPlayableShip>();
		endlessButton = new Widget(0, 0, "endlessButton");
		endlessButton.setClickListener(new ToggleListener(this));
		endlessButton.setTimeout(0.2f);
		// endless is still false here, so the button starts without holding its end frame.
		endlessButton.setHoldAtEnd(endless);
		diceButton = new Widget(0, 0, "diceButton");
		diceButton.setClickListener(new SeedRandomizeListener(this));
		diceButton.setTimeout(0.2f);
		selectShipButton = new Widget(0, 0, "selectShip");
		selectShipButton.setClickListener(new OpenDialogListener(this));
		
		// In editor mode each button is replaced by a text label that reuses the original click
		// listener, so both variants trigger the same actions.
		if (JumpGame.editorMode) {
			TextLabel label = new TextLabel(0,0, "NeutralButtonPC");
			label.setIcon(Game.audio.getAnimation("shipselectIconPC", false));
			label.setText("select");
			label.setClickListener(selectShipButton.getClickListener());
			selectShipButton = label;
			label = new TextLabel(0,0, "NeutralButtonPC");
			label.setIcon(Game.audio.getAnimation("diceIconPC", false));
			label.setText("random");
			label.setClickListener(diceButton.getClickListener());
			diceButton = label;
			label = new TextLabel(0,0, "NeutralButtonPC");
			label.setIcon(Game.audio.getAnimation("endlessIconPC", false));
			label.setText("endless");
			label.setClickListener(endlessButton.getClickListener());
			endlessButton = label;
			// The hold flag is applied again because the replacement label is a new widget.
			endlessButton.setHoldAtEnd(endless);
		}
	}
	
	/**
	 * selects a map to play
	 */
	public void selectMap(MenuListItem item) {
		
		// Only the clicked item stays highlighted.
		for (MenuListItem i : this.mapList.items) {
			i.highlightOn = false;
		}
		
		item.highlightOn = true;
		// Any list with at least three items reports the 1-based position of the chosen item, so
		// the third item calls startTraining(3).
		if (this.mapList.items.size >= 3) {
			JumpGame.saveGame.startTraining(this.mapList.items.indexOf(item, true) + 1);
			BaseScreen screen = GameState.instance.getFormationScreen();
			if (screen != null && screen instanceof FormationScreen) {
				FormationScreen fscreen = (FormationScreen) screen;
				fscreen.stepScroll();
			}
		}
		// A generated map takes precedence over looking the item's text up as a map name.
		GameMap map = this.gameMap;
		if (map == null) {
			map = JumpDataParser.getMap(item.text);
		}
		
		if (map != null) {
			if (this.minimap != null) {
				// The old minimap's texture is released before a new minimap replaces it.
				this.minimap.releaseTexture();
			}
			Minimap.resetScale(0.15f);
			this.minimap = Minimap.createFromPlacements(map.getPlacements(), Game.audio.getAnimation("minimapSector", true));
			this.minimap.disableTexture(false);
			this.minimap.setBoxVisible(true);
			this.minimap.setSize(330, 330);
			this.minimap.setPosition(1000 + offsetX, 450 + offsetY);
			this.minimap.setScale(1);
			
			Color colorStart = ColorPalette.highlightColor;
			Color colorExit = ColorPalette.okColor;
			// Start and end sectors are tinted so they match the Start and Exit legend labels
			// below.
			MinimapSector sectora = this.minimap.getSector(map.getStartSector());
			if (sectora != null) {
				sectora.setColor(colorStart);
			}
			sectora = this.minimap.getSector(map.getEndSector());
			if (sectora != null) {
				sectora.setColor(colorExit);
			}

			
			// The legend labels are created once and reuse the font and lineHeight of that moment;
			// onShow sets both before any difficulty is selected.
			if (this.startLabel == null) {
				float x = 960 + offsetX;
				float y = 270 + offsetY;
				FrameAnimation icon = Game.audio.getAnimation("minimapSector", true);
				this.startLabel = new ItemLabel();
				this.startLabel.icon = icon;
				this.startLabel.text = "Start";
				this.startLabel.color = colorStart;
				this.startLabel.font = this.font;
				this.startLabel.height = this.lineHeight;
				this.startLabel.x = x;
				this.startLabel.y = y;

				this.exitLabel = new ItemLabel();
				this.exitLabel.icon = icon;
				this.exitLabel.text = "Exit";
				this.exitLabel.color = colorExit;
				this.exitLabel.font = this.font;
				this.exitLabel.height = this.lineHeight;
				this.exitLabel.x = x;
				this.exitLabel.y = y - 35;

			}
			// Resets the state read by the debug sector reveal in update so it starts from the
			// first node group of the new map.
			this.sectorTimer = -2;
			this.sectorIndex = 0;
			sectorIterator = null;
			
			item.title = map.getName();
			if (item.title == null) {
				item.title = item.text;
			}
			TextBounds bounds = TextBounds.measure(this.font, item.title);

			// Half the title width, subtracted in render so the title is centred at x 850.
			item.anchorX = bounds.width / 2;
		}
		else {
			// On failure the highlight and training call above have already happened, but
			// selectedMap and the ship list stay unchanged.
			System.out.println("map not found:" + item.text);
			return;
		}

		GameSounds$GameSound.SelectObject.play();
		this.selectedMap = item;
		XmlNode node = map.getShipList();
		this.shipList.clear();
		// Without a ship list in the map data the list is built from a fixed first entry, left
		// unlocked, plus every registered ship id, each locked unless the save game has unlocked
		// it.
		if (node == null) {
			MapPlayableShip playable = new MapPlayableShip();
			playable.ship.id = "274";
			this.shipList.add(playable);
			for (String key : UnlockRegistry.getShipIds()) {
				// This id is skipped while saveGame.patreon is 0.
				if (key.equals("1043") && JumpGame.saveGame.patreon == 0) {
					continue;
				}
				playable = new MapPlayableShip();
				playable.ship.id = key;
				playable.setLocked(! JumpGame.saveGame.unlockables.isUnlocked(key));
				this.shipList.add(playable);
			}
		}
		else if (node.hasChildren()) {
			// Ships are read from the children of the node's first child; a node with no children
			// leaves the list empty, and the preview then falls back to the race symbol.
			for (XmlNode child : node.getFirstChild()) {
				MapPlayableShip playable = new MapPlayableShip();
				playable.load(child);
				this.shipList.add(playable);
			}
		}
		this.refreshSelectedShip();
		this.updateShipPreview();
	}
	
	/**
	 * Keeps the current loadout only if it appears in the ship list and is unlocked; otherwise the
	 * first listed ship is chosen, or null when the list is empty. A matching but locked ship ends
	 * the search and also falls back to the first entry.
	 */
	private void refreshSelectedShip() {
		String selectedId = GameState.instance.loadoutName;
		GameState.instance.loadoutName = null;
		if (selectedId != null) {
			for (MapPlayableShip ship : this.shipList) {
				if (selectedId.equals(ship.ship.id)) {
					if (JumpGame.saveGame.unlockables.isUnlocked(ship.ship.id)) {
						GameState.instance.loadoutName = ship.ship.id;
					}
					break;
				}
			}
		}
		if (GameState.instance.loadoutName == null && this.shipList.size > 0) {
			MapPlayableShip ship = this.shipList.first();
			GameState.instance.loadoutName = ship.ship.id;
		}

	}

	/**
	 * selects a difficulty and level, depending on given criteria
	 */
	public void selectDifficulty(SelectableEntry dif) {
		// Reached with indices 1 to 4 from onShow: 1 lists fixed maps, 2 to 4 generate one map,
		// and 0 would list every map.
		this.selectedDifficulty = dif;
		this.selectedDifficulty.selected = true;

		GameSounds$GameSound.SelectObject.play();
		
		this.mapList.clear();
		this.gameMap  =null;
		// Clearing the previous generation result and custom maps keeps stale data out of
		// selectMap and the debug reveal.
		MapGenerator.mapResult = null;
		this.sectorIterator = null;
		JumpDataParser.clearCustoms();
		JumpGame.saveGame.setGame(dif.index);
		// mapCount is reset before createMapParameters below, so a new endless run starts at round
		// 0.
		JumpGame.saveGame.getGame().mapCount = 0;
		if (dif.index == 1) {
			BaseScreen.requestsEnabled = true;
		}
		else {
			BaseScreen.requestsEnabled = false;
		}
		Array<String> names;

		if (dif.index == 0) {
			names = JumpDataParser.getAllMaps();
		}
		else if (dif.index == 1) {
			// The leaderboard, ship, dice and endless buttons are removed here and added back by
			// the generated-map branch.
			this.removeActorFromStack(JumpGame.saveGame.achieve.getLeaderboardButton());
			this.removeActorFromStack(this.selectShipButton);
			this.removeActorFromStack(this.diceButton);
			this.removeActorFromStack(this.endlessButton);

			this.shipSelectActive = true;
			Array<String> allMaps = JumpDataParser.getAllMaps();
			names = new Array<String>();
			// Only maps whose names start with "e1" are listed for this entry.
			String prefix = "e" + dif.index;
			for (String name : allMaps) {
				if (name.startsWith(prefix)) {
					names.add(name);
				}
			}

		}
		else {
			names = new Array<String>();

			// Easy is the default leaderboard, so index 2 and any other index not matched below
			// use it.
			JumpGame.saveGame.achieve.setLeaderboard(JumpLeaderboard.Easy);
			String part = Texts.numberToText(912);
			if (dif.index == 3) {
				JumpGame.saveGame.achieve.setLeaderboard(JumpLeaderboard.Normal);
				part = Texts.numberToText(913);
			}
			else if (dif.index == 4) {
				JumpGame.saveGame.achieve.setLeaderboard(JumpLeaderboard.Hard);
				part = Texts.numberToText(914);
			}
			MapParameters parameters;
			if (this.endless) {
				part = part + " (Endless)";
			}
			GameState.instance.starMap.resetCounters();
			// The seed and endless flag are stored in the saved game so getMapParameters can
			// rebuild identical parameters later.
			parameters = createMapParameters(JumpGame.saveGame.achieve.getLeaderboard(), this.seed, this.endless);
			parameters.seed = this.seed;
			JumpGame.saveGame.getGame().setParamSeed(this.seed);
			JumpGame.saveGame.getGame().setEndless(parameters.isEndless());
			// The list holds a single entry, the label of the generated map.
			names.add(part);
			this.gameMap = MapGenerator.generate(this.seed, parameters);
			this.shipSelectActive = false;
			Widget achieves = JumpGame.saveGame.achieve.getLeaderboardButton();
			this.addActorToStack(achieves);
			this.addActorToStack(this.selectShipButton);
			this.addActorToStack(this.diceButton);
			this.addActorToStack(this.endlessButton);
			// Places the four buttons in a 2x2 grid 140 apart: leaderboard top-left at (615, 500),
			// dice below it, ship select top-right and endless below it, all shifted by the layout
			// offset.
			float x = 615 + offsetX;
			float sx = x + 140;
			float sy = 500 + offsetY;
			float y = sy - 140;
			achieves.setPosition2(x, sy);
			this.diceButton.setPosition2(x, y);
			this.selectShipButton.setPosition2(sx, sy);
			this.endlessButton.setPosition2(sx, y);

		}
		names.sort(new NameComparator(this));
		this.mapList.setItems(names);
		this.mapList.scrollOffset = 0;
		// Cleared here; the selectMap call below builds the minimap again.
		this.minimap = null;
		this.selectedMap = null;

		
		
		shipLabel = JumpGame.texts.getString("selectShip");
		if (this.shipPreview != null) {
			// The race symbol is shown until selectMap rebuilds the ship list and updates the
			// preview.
			this.shipPreview.setAnimation(this.raceSymbolAnim);
		}			
		// Completed training maps are disabled, and the first unfinished one is selected; when all
		// three are done the third is selected.
		if (dif.index == 1 && this.mapList.getItems().size >= 3) {
			MenuListItem item1 = (MenuListItem) this.mapList.getItems().get(0);
			MenuListItem item2 = (MenuListItem) this.mapList.getItems().get(1);
			MenuListItem item3 = (MenuListItem) this.mapList.getItems().get(2);
			item1.setDisabled(JumpGame.saveGame.trainingLevelDone(1));
			item2.setDisabled(JumpGame.saveGame.trainingLevelDone(2));
			item3.setDisabled(JumpGame.saveGame.trainingLevelDone(3));
			if (! JumpGame.saveGame.trainingLevelDone(1)) {
				this.selectMap(item1);
			}
			
			else if (! JumpGame.saveGame.trainingLevelDone(2)) {
				this.selectMap(item2);
			}
			else {
				this.selectMap(item3);
			}
		}
		else {
			// Any other list selects its first item; an empty list makes Array.first throw.
			this.selectMap((MenuListItem) this.mapList.items.first());
		}


		
	}
	
	/**
	 * creates map parameters for the given settings
	 * @param difficulty difficulty of the level
	 * @param seed seed of the level
	 * @param endless is level an endless level
	 */
	public static MapParameters createMapParameters(JumpLeaderboard difficulty, long seed, boolean endless) {
		mapSeed = seed;
		MapParameters params = new MapParameters(MapParameters$Size.Small, MapParameters.Difficulty.Easy);
		// The defaults equal the Easy settings, so the default case keeps them.
		int base = 0, extra = 15, esize = 0;
		float bonusDifficulty = 0.3f;
		float bumper = 0.3f;
		switch(difficulty) {
			case Easy: 
				params.diff = MapParameters.Difficulty.Easy;
				params.size = MapParameters$Size.Small;
				base = 0;
				extra = 15;
				esize = 0;
				bonusDifficulty = 0.3f;
				break;
			case Normal:
				params.diff = MapParameters.Difficulty.Moderate;
				params.size = MapParameters$Size.Medium;
				esize = 100;
				base = 5;
				extra = 25;
				bonusDifficulty = 0.5f;
				bumper = 0.50f;
				break;
			case Hard:
				params.diff = MapParameters.Difficulty.Hard;
				params.size = MapParameters$Size.Huge;
				esize = 200;
				base = 10;
				extra = 35;
				bonusDifficulty = 0.5f;
				bumper = 0.50f;
				break;
			default:
				break;
		}
		// Debug output: each galaxy's minimum and maximum sector difficulty, got by encoding a
		// difficulty into a color and decoding it again, with each later galaxy shifted up by one
		// more bumper.
		if (Game.debug) {
			Color colorStart = new Color();
			MapParameters params2 = params;
			System.out.println("map parameter max difficulty:");
			float max = MapGenerator.getDifficultyFactor(params2.diff);
			MapGenerator.setDifficultyColor(colorStart, 1.0f * max);
			int ms = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			MapGenerator.setDifficultyColor(colorStart, 0.08f * max);
			int mi = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			System.out.println("galaxy 1. min:" + mi + " max:" + ms);
			MapGenerator.setDifficultyColor(colorStart, (1.0f + bumper) * max);
			int g2ms = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			MapGenerator.setDifficultyColor(colorStart, (0.08f + bumper) * max);
			int g2mi = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			System.out.println("galaxy 2. min:" + g2mi + " max:" + g2ms);
			MapGenerator.setDifficultyColor(colorStart, (1.0f + bumper + bumper) * max);
			int g3ms = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			MapGenerator.setDifficultyColor(colorStart, (2 * bumper + 0.08f) * max);
			int g3mi = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			System.out.println("galaxy 3. min:" + g3mi + " max:" + g3ms);
			MapGenerator.setDifficultyColor(colorStart, (1.0f + bumper + bumper + bumper) * max);
			g3ms = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			MapGenerator.setDifficultyColor(colorStart, max * (3 * bumper + 0.08f));
			g3mi = SectorView.getSectorDifficulty(colorStart.toFloatBits());
			System.out.println("galaxy 4. min:" + g3mi + " max:" + g3ms);
		}
		params.setSeedOverride(seed);
		Random rand = new Random(seed);
		// Unknown is excluded so rounds 1 to 3 each draw a different enemy by removing their pick;
		// at least three other enemies must exist or nextInt(0) throws.
		Array<Enemy> enemies = new Array<MapParameters.Enemy>();
		for (Enemy e : Enemy.values()) {
			if (e != Enemy.Unknown) enemies.add(e);
		}
		

		// Gives 1 or 2 outposts, or 4 to 5 on Easy; later rounds get 2 or 3.
		params.round1.humanOutposts = rand.nextInt(2) + 1;
		if (difficulty == JumpLeaderboard.Easy) {
			params.round1.humanOutposts += 3;
		}
		params.round1.setEnemy(enemies.removeIndex(rand.nextInt(enemies.size)));
		params.round1.giveStartingMoney = true;
		params.round1.stationAtStart = true;
		params.round1.difficulty = base;
		params.round1.factorySettings.addFightersAtSpawn = true;
		params.round1.factorySettings.maxHull = 600 + esize;
		// esize / 2 is integer division; on Normal round 1 gets hull 700 and shield 150.
		params.round1.factorySettings.maxShield = 100 + esize / 2;
		// Difficulty grows by extra each round: Easy 0, 15, 30, 45; Normal 5, 30, 55, 80; Hard 10,
		// 45, 80, 115 for rounds 1 to 4.
		base += extra;
		
		params.round2.humanOutposts = rand.nextInt(2) + 2;
		params.round2.setEnemy(enemies.removeIndex(rand.nextInt(enemies.size)));
		params.round2.difficulty = base;
		params.round2.bumpSectorDifficulty += bonusDifficulty;
		params.round2.factorySettings.addFightersAtSpawn = true;
		params.round2.factorySettings.maxHull = 1000 + esize;
		params.round2.factorySettings.maxShield = 200 + esize / 2;

		base += extra;
		
		params.round3.humanOutposts = rand.nextInt(2) + 2;
		params.round3.setEnemy(enemies.removeIndex(rand.nextInt(enemies.size)));
		params.round3.nemesisOn = true;
		params.round3.difficulty = base;
		params.round3.bumpSectorDifficulty += 2 * bonusDifficulty;
		params.round3.factorySettings.addFightersAtSpawn = true;
		params.round3.factorySettings.maxHull = 1200 + esize;
		params.round3.factorySettings.maxShield = 300 + esize / 2;
		
		params.round4.humanOutposts = rand.nextInt(2) + 2;
		params.round4.setEnemy(Enemy.Unknown);
		params.round4.nemesisOn = true;
		// base has been raised twice, so this is the fourth step, base + 3 * extra from the
		// original base.
		params.round4.difficulty = base + extra;
		params.round4.bumpSectorDifficulty += 3 * bonusDifficulty;
		params.round4.factorySettings.addFightersAtSpawn = false;
		params.round4.factorySettings.maxHull = 1300 + esize;
		params.round4.factorySettings.maxShield = 400 + esize / 2;

		
		
		params.setEndless(endless);
		if (params.isEndless()) {
			// The counter starts with the four fixed rounds' enemies, then each further round up
			// to mapCount - 1 adds the least-used enemy that pickEnemy returns; Wanderer stays
			// when mapCount is 4 or less.
			int round = JumpGame.saveGame.getGame().mapCount;
			EnemyCounter counter = new EnemyCounter();
			counter.recordKill(params.round1.enemy);
			counter.recordKill(params.round2.enemy);
			counter.recordKill(params.round3.enemy);
			counter.recordKill(params.round4.enemy);
			Enemy e = Enemy.Wanderer;
			for (int i = 4; i < round; i++) {
				e = pickEnemy(counter, seed);
				counter.recordKill(e);
			}
			// The cap limits sector bump, hull and shield growth, while difficulty below still
			// uses the uncapped mapCount. Example, Hard with mapCount 12: difficulty 420, bump
			// 5.0, hull 2000, shield 1500.
			int max = 10;
			if (round > max) {
				round = max;
			}
			params.endlessRound.humanOutposts = rand.nextInt(2) + 2;
			params.endlessRound.setEnemy(e);
			params.endlessRound.nemesisOn = false;
			params.endlessRound.difficulty = extra * JumpGame.saveGame.getGame().mapCount;
			params.endlessRound.bumpSectorDifficulty = bumper * round;
			params.endlessRound.factorySettings.addFightersAtSpawn = false;
			params.endlessRound.factorySettings.maxHull = 1300 + esize + 50 * round;
			params.endlessRound.factorySettings.maxShield = 400 + esize / 2 + 100 * round;
		}

		return params;
	}
	
	/**
	 * Finds the lowest kill count among enemies other than the last one recorded (held in max
	 * despite its name), then picks among all enemies tied at that count. A new Random with the
	 * same seed is made each call, so the choice depends only on the seed and the counts.
	 */
	private static Enemy pickEnemy(EnemyCounter counter, long seed) {
		Random rand = new Random(seed);
		Array<Enemy> poss = new Array<MapParameters.Enemy>();
		int max = Integer.MAX_VALUE;
		for (Map.Entry<Enemy, Integer> entry : counter.counts.entrySet()) {
			if (entry.getValue() < max && entry.getKey() != counter.getLastEnemy()) {
				max = entry.getValue();
			}
		}
		for (Map.Entry<Enemy, Integer> entry : counter.counts.entrySet()) {
			if (entry.getValue() == max && entry.getKey() != counter.getLastEnemy()) {
				poss.add(entry.getKey());
			}
		}
		
		Enemy rv;
		if (poss.size == 1) {
			rv = poss.first();
		}
		else {
			rv = poss.get(rand.nextInt(poss.size));
		}
		// Prints the stack and falls back to Wanderer when the chosen entry is null.
		if (rv == null) {
			Thread.dumpStack();
			rv = Enemy.Wanderer;
		}
		return rv;
	}

	@Override
	public final void onBack() {
		
		// While a transition is running, back closes it and rechecks the selected ship instead of
		// leaving the screen.
		if (this.transitioning) {
			this.popTransition();
			this.onDialogResult(false, 0);
		}
		else {
			Game.getInstance().changeState("main");
		}

	}



	@Override
	protected final void onHide() {

		getStage().clear();
	}
	

	@Override
	public void render() {

		// Draw order sets layering: background, difficulty list, map list, actors, map title,
		// minimap with legend, then the ship label.
		SpriteBatch batch = this.renderer.begin();

		batch.setPackedColor(PartGroup.WHITE_BITS);
		
		if (this.backgroundAnim != null) {
			this.backgroundAnim.draw(0, 0, 0, batch);
		}
		if (this.difficultyList != null) {
			this.difficultyList.draw(batch);
		}
		if (this.shipSelectActive) {
			this.mapList.draw(batch);
		}
		this.drawActors();
		
		
		
		this.font.setColor(Color.WHITE);
		if (this.selectedMap != null) {
			if (! JumpGame.editorMode) {
				this.font.draw(batch, this.selectedMap.title, 850 - this.selectedMap.anchorX + offsetX, this.lineHeight + 650 + offsetY);
			}
		}
		if (this.minimap != null) {
			this.minimap.draw(batch, this.renderer.shapes);
			// The legend labels exist whenever the minimap does, because selectMap creates both
			// together.
			this.exitLabel.draw(batch);
			this.startLabel.draw(batch);

		}
		if (shipLabel != null) {
			// Reference comparison: the label is re-measured only when a different String object
			// is assigned.
			if (this.shownShipLabel != shipLabel) {
				this.shownShipLabel = shipLabel;
				this.shipLabelWidth = TextBounds.measure(this.font, shipLabel).width / 2;

			}
			
			if (! JumpGame.editorMode) {
				this.font.draw(batch, shipLabel, 650 - this.shipLabelWidth + offsetX, 43 + this.lineHeight + offsetY);
			}

		}

		

		// Ends the batch returned by begin above.
		this.renderer.batch.end();

	}


	@Override
	protected void onShow() {
		EnemyMusic.playMenuMusic();
		
		// Falls back to a fixed loadout id when no ship has been chosen yet.
		if (GameState.instance.loadoutName == null) {
			GameState.instance.loadoutName = "161";

		}

		// A fresh seed on each showing makes generated maps differ between visits.
		this.seed = Game.random.nextLong();
		float x = 40 + offsetX;
		float y = 21 + offsetY;

		this.difficultyList = new ScrollList(new Rectangle(x, y, 400, 643), new Rectangle(x, y, 400, 643), Mode.Vertical,
				FillStrategy.FromTop);
		this.difficultyList.resetOffset(0, 0);
		this.difficultyList.setPosition(x, y);
		this.difficultyList.setPadding(0, 20);
		
		// Each difficulty entry occupies a 400x120 slot in the 400x643 list area.
		this.listWidth = 400;
		this.listHeight = 120;
		this.difficultyList.setSpacing(this.listWidth, this.listHeight);
		this.difficultyList.setScaleLimit(false, 0.95f);
		this.difficultyList.setScrollSpeed(1.7f);

		
		BoneAnimation anim = Game.audio.getBoneAnimation("episodeSelect",
				true).copy();
		anim.getData().setPosition(Settings2.halfWidth, Settings2.halfHeight + Settings2.screenOffsetY);
		Bone bg = anim.getData().findBone("bg");
		if (bg != null) {
			float rootw = bg.getCurrentKeyframe().getScaleX();
			float rooth = bg.getCurrentKeyframe().getScaleY();
			bg.setScale(1, 1);
			// stretch the background so that it covers the whole screen
			for (Timeline timeline : bg.getTimelines()) {
				if (timeline instanceof AnimationTimeline) {
					AnimationTimeline at = (AnimationTimeline) timeline;
					FrameAnimation fa= at.createAnimation();
					float w = fa.getFrameWidth(0);
					// Each axis scale covers the screen plus 10 pixels but never drops below the
					// bone's own keyframe scale. Example: screen width 1920 with a 1000-pixel
					// frame gives 1.93, raised to 2.0 if the keyframe scale is 2.0.
					float s = (float) (Settings2.width + 10) / w;
					w = fa.getFrameHeight(0);
					float h = (float) (Settings2.height + 10) / w;
					if (s < rootw) {
						s = rootw;
					}
					if (h < rooth) {
						h = rooth;
					}
					bg.setScale(s, h);
				}
			}
		}

		anim.getData().applyCurrentKeyframe();
		
		// The bones "bb" and "fwb" act as the close and confirm buttons.
		Widget button = anim.getBone("bb");
		this.addActorToStack(button);
		button.setClickListener(new CloseMenuListener(this));
		button = anim.getBone("fwb");
		button.setClickListener(new ConfirmListener(this));
		this.addActorToStack(button);
		this.backgroundAnim = anim.buildAnimation();
		this.backgroundAnim.setFlipped(true);
		
		this.selectedDifficulty = null;
		this.selectedMap = null;
		this.fullCircleAnim = Game.audio.getAnimation("fullCircle", true);
		this.emptyCircleAnim = Game.audio.getAnimation("emptyCircle", true);
		this.selectorAnim = Game.audio.getAnimation("selector1", true);

		
		SelectableEntry entry;
		SelectableEntry trainingEntry;

		// The entry indices 1 to 4 are what selectDifficulty branches on; training shows its
		// progress text, the others their leaderboard best score.
		trainingEntry = new SelectableEntry(this, Texts.numberToText(911), Texts.Font.Basic, 1,
				"difficulty0", trainingProgressText());
		this.difficultyList.addItem(trainingEntry);

		entry = new SelectableEntry(this, Texts.numberToText(912), Texts.Font.Basic, 2,
				"difficulty1", JumpLeaderboard.Easy.getBestScore());
		this.difficultyList.addItem(entry);
		entry = new SelectableEntry(this, Texts.numberToText(913), Texts.Font.Basic, 3,
				"difficulty2", JumpLeaderboard.Normal.getBestScore());
		this.difficultyList.addItem(entry);
		entry = new SelectableEntry(this, Texts.numberToText(914), Texts.Font.Basic, 4,
				"difficulty3", JumpLeaderboard.Hard.getBestScore());
		this.difficultyList.addItem(entry);

		// The font must be set before a difficulty is selected below, because selectMap measures
		// the title with it.
		this.font = JumpGame.texts.getDefaultFont(Texts.Font.Thin);

		this.lineHeight = JumpGame.texts.getFontSize(Texts.Font.Thin).y;
		
		// Twenty 16 ms steps advance the list by about 0.32 seconds before the first frame.
		for (int i = 0; i < 20; i++) {
			this.difficultyList.update(0.016f);
		}

		
		this.raceSymbolAnim = Game.audio.getAnimation("racesymbol1", true);
		
		this.shipPreview = new Widget(650 - Settings2.screenOffsetX, 120, this.raceSymbolAnim);
		if (JumpGame.fullscreen) {
			this.shipPreview.setPosition2(650 + offsetX, 120 + offsetY);
		}
		this.shipPreview.setLooping(false);
		this.addActorToStack(this.shipPreview);
		this.shipPreview.setClickListener(new OpenPopupListener(this));
		this.shipPreview.setTint(1, 1, 1, 1);
		ColorFader fader = new ColorFader(this.shipPreview, Color.WHITE);
		// The fader returns the preview to a dark grey tint when its animation completes.
		fader.setResetColor(new Color(0.2f, 0.2f, 0.2f, 1));
		this.shipPreview.setAttachment(fader);
		this.shipPreview.completionListener = fader;


		
		if (Settings2.isFirstRun()) {
			this.selectDifficulty(trainingEntry);
		}
		else {
			this.selectLastDifficulty();
		}
	}
	
	/**
	 * Counts finished training levels out of three, for example "2 / 3".
	 */
	protected static String trainingProgressText() {
		int done = 0;
		if (JumpGame.saveGame.trainingLevelDone(1)) {
			done++;
		}
		if (JumpGame.saveGame.trainingLevelDone(2)) {
			done++;
		}
		if (JumpGame.saveGame.trainingLevelDone(3)) {
			done++;
		}
		return done + " / 3";

	}
	
	/**
	 * Relies on the order onShow adds entries: training, easy, normal, hard.
	 */
	protected final void selectLastDifficulty() {
		SelectableEntry trainingE = (SelectableEntry) this.difficultyList.getItems().get(0);
		SelectableEntry easyE = (SelectableEntry) this.difficultyList.getItems().get(1);
		SelectableEntry normalE = (SelectableEntry) this.difficultyList.getItems().get(2);
		SelectableEntry hardE = (SelectableEntry) this.difficultyList.getItems().get(3);
		SaveGame.Diff diff = JumpGame.saveGame.getLastDifficulty();
		switch (diff) {
		case Easy:
			this.selectDifficulty(easyE);
			break;
		case Hard:
			this.selectDifficulty(hardE);
			break;
		case Normal:
			this.selectDifficulty(normalE);
			break;
		case Training:
			if (! JumpGame.saveGame.trainingLevelDone(1) || ! JumpGame.saveGame.trainingLevelDone(2)
					|| ! JumpGame.saveGame.trainingLevelDone(3)) {
				this.selectDifficulty(trainingE);
				break;
			}
			// all training levels done: fall back to easy
		case Unknown:
			this.selectDifficulty(easyE);
			break;
		default:
			break;
		}
	}

	/**
	 * prepares current map for playing
	 */
	protected final void prepareSelectedMap() {

		// Nothing happens without a selected map; a generated map is used as is, otherwise the map
		// is loaded again by the item's name.
		if (this.selectedMap != null) {
			if (this.gameMap != null) {
				GameState.instance.gameMap = this.gameMap;
			}
			else {
				GameState.instance.gameMap = JumpDataParser.getMap(this.selectedMap.text);
			}
			this.disposeChild();
		}
	}


	@Override
	protected final void onDialogResult(boolean active, int id) {

		this.refreshSelectedShip();
		this.updateShipPreview();
	}
	
	protected void updateShipPreview() {

		if (this.shipPreview != null) {
			
			// With no loadout the race symbol stands in; otherwise the preview shows the loadout's
			// ship animation at the ship's own scale.
			if (GameState.instance.loadoutName == null) {
				this.shipPreview.setAnimation(this.raceSymbolAnim);
			}
			else {
				ShipView view = BasicShip.createShipFromLoadout(GameState.instance.loadoutName);
				view.animation.setFlipped(false);
				this.shipPreview.setAnimation(view.animation);
				this.shipPreview.setScale(view.scale, view.scale);
				// A ship without a name keeps whatever label was shown before.
				if (view.name != null) {
					shipLabel = view.name;
				}
			}
		}

	}


	@Override
	public final void hide() {

	}



	@Override
	protected final void onTouchDown(float x, float y, int pointer, int button) {

		
		// The map list receives touches only while it is shown.
		if (this.shipSelectActive) {
			this.mapList.touchDown(x, y, pointer, button);
		}
		if (this.difficultyList != null) {
			this.difficultyList.touchDown(x, y, pointer, button);
		}
		if (this.minimap != null) {
			this.minimap.touchDown(x, y, pointer, button);
		}
		
	}



	@Override
	protected final void onTouchDragged(float x, float y, int pointer) {

		if (this.shipSelectActive) {
			this.mapList.touchDragged(x, y, pointer);
		}
		if (this.difficultyList != null) {
			this.difficultyList.touchDragged(x, y, pointer);
		}
		if (this.minimap != null) {
			this.minimap.touchDragged(x, y, pointer);
		}
		

	}



	@Override
	protected final void onTouchUp(float x, float y, int pointer, int button) {

		if (this.difficultyList != null) {
			this.difficultyList.touchUp(x, y, pointer, button);
		}
		if (this.shipSelectActive) {
			this.mapList.touchUp(x, y, pointer, button);
		}
		if (this.minimap != null) {
			this.minimap.touchUp(x, y, pointer, button);
		}
		

	}



	@Override
	protected final void onMouseMoved(int xScreen, int yScreen) {

		super.onMouseMoved(xScreen, yScreen);

		if (this.shipSelectActive) {
			this.mapList.mouseMoved(xScreen, yScreen);
		}
		
		if (this.difficultyList != null) {
			this.difficultyList.mouseMoved(xScreen, yScreen);
			// In editor mode the cursor is reset to normal when the pointer leaves the difficulty
			// list.
			if (! this.difficultyList.isPointInView(xScreen, yScreen)) {
				if (DesktopHud.instance != null && JumpGame.editorMode) {
					DesktopHud.instance.getCursor().setCursor(CursorType.Normal, false);
				}
			}
		}
		

	}

	@Override
	protected final void update(float delta) {

		// Long frames are clamped, so a 0.1 s hitch advances animations by only 0.025 s.
		if (delta > 0.025f) {
			delta = 0.025f;
		}
		// Shared static frame time read by the animation parts.
		PartGroup.time = delta;
		
		if (this.difficultyList != null) {
			this.difficultyList.update(delta);
		}
		
		if (!(this.sectorTimer < 0.1f)) {
			this.sectorTimer = 0;
			// debug view: colors the generated sectors on the minimap one by one
			if ( Game.debug) {
				if (this.minimap != null) {
					if (this.minimap != null && MapGenerator.mapResult != null) {
						// Starts the next node group once the previous iterator has finished.
						if (MapGenerator.mapResult.nodes.size > 0 && this.sectorIterator == null && this.sectorIndex < MapGenerator.mapResult.nodes.size) {
							this.sectorIterator = MapGenerator.mapResult.nodes.get(this.sectorIndex).iterator();
							this.sectorIndex++;
						}
						else if (MapGenerator.mapResult.distances != null && this.sectorIterator == null) {
							for (Object sector : MapGenerator.mapResult.distances) {
							}
						}
					}

					// Colors one sector per pass with the color decoded from its placement data,
					// then clears the iterator when the group is done.
					if (this.sectorIterator != null) {
						if (this.sectorIterator.hasNext()) {
							MapSectorPlacement sector = this.sectorIterator.next();
							MinimapSector sectorView = this.minimap.getSector(Integer.toString(sector.getId()));
							sectorView.setColor(Bone.decodeColor(sector.getDc()));
						}
						else {
							this.sectorIterator = null;
						}
					}
				}
			}
		}
	}

	/**
	 * reads parameters based on current save game/game progress
	 * @return map parameters
	 */
	public static MapParameters getMapParameters() {

		MapParameters par;
		// Rebuilds the parameters from the seed and endless flag stored when the difficulty was
		// chosen; any difficulty other than Hard or Normal uses Easy.
		switch (JumpGame.saveGame.getDifficulty()) {
		
			case Hard:
				par = createMapParameters(JumpLeaderboard.Hard, JumpGame.saveGame.getGame().getParamSeed(), JumpGame.saveGame.getGame().isEndless());
				break;
			case Normal:
				par = createMapParameters(JumpLeaderboard.Normal, JumpGame.saveGame.getGame().getParamSeed(), JumpGame.saveGame.getGame().isEndless());
				break;
			case Easy:
			default:
				par = createMapParameters(JumpLeaderboard.Easy, JumpGame.saveGame.getGame().getParamSeed(), JumpGame.saveGame.getGame().isEndless());
				break;
			
		}
		int round = JumpGame.saveGame.getGame().mapCount;
		// A map count of 0 is treated as the first round.
		if (round == 0) {
			round++;
		}
		if (round == 1) {
			par.currentRound = par.round1;
		}
		else if (round == 2) {
			par.currentRound = par.round2;
		}
		else if (round == 3) {
			par.currentRound = par.round3;
		}
		else if (round == 4) {
			par.currentRound = par.round4;
		}
		else {
			// From round 5 on the endless round is used and told its number; a map count of 6
			// gives roundNumber 6.
			par.currentRound = par.endlessRound;
			par.currentRound.roundNumber = round;
		}

		return par;
	}

	
}
