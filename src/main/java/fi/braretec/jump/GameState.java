/*
 * Runs one play session of the jump game as a scene. The constructor builds the HUD and overlay
 * screens, the effect layers, entity manager, star map and AI. onDeactivate sets up a run, either
 * generating a new map or loading the saved one, and startGame then puts the active ship into the
 * pending sector and wires its listeners. onModeTick drives each frame: it smooths the delta, runs
 * gameSpeed simulation sub-steps while no overlay is open and the game is not paused, and every
 * half second of game time runs delayed tasks, map ticks and AI turns. It then applies pending
 * rewards, updates and renders the current screen, and fires queued map triggers one at a time.
 * Static helpers switch overlays through the shared instance, and jumps, turns, saving and the end
 * of a run all change that same state.
 */
package fi.braretec.jump;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.WindowedMean;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import fi.braretec.framework.Game;
import fi.braretec.framework.MusicManager;
import fi.braretec.framework.Scene;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.library.Audio;
import fi.braretec.framework.persistence.SaveGame;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.framework.screen.Tutorial;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.jump.ai.NemesisFactoryAi$NemesisType;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.ai.TravelPlan;
import fi.braretec.jump.data.Dialogs.TutorialCategory;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.Maps.GameMap;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.data.Rewards.ItemReward;
import fi.braretec.jump.data.Rewards.MercenaryReward;
import fi.braretec.jump.data.Rewards.MoneyReward;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.data.Rewards.ShipJoinsPartyReward;
import fi.braretec.jump.hud.CurrencyHud;
import fi.braretec.jump.hud.FormationScreen;
import fi.braretec.jump.hud.HintScreen;
import fi.braretec.jump.hud.ItemHighlight;
import fi.braretec.jump.hud.JumpHud;
import fi.braretec.jump.hud.JumpHudScreen;
import fi.braretec.jump.hud.JumpScreen;
import fi.braretec.jump.hud.UpgradeScreen;
import fi.braretec.jump.hud.UpgradeTopicBoxes;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.map.SpawnFactory;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.menus.EpisodeSelectScreen;
import fi.braretec.jump.menus.TransitionScreen;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.SceneNode;
import fi.braretec.space.TractorBeam;
import fi.braretec.space.entities.AiFactory;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.UpgradeCountListener;
import fi.braretec.space.entities.ScoopListener;
import fi.braretec.space.entities.ShipAttachment;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.ShipCallbackImpl;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.Updatable;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.Motor$MotorEvent;
import fi.braretec.space.items.MotorListener;
import fi.braretec.space.items.ShipSpawner;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.CollidableEffects;
import fi.braretec.space.managers.EffectManager;
import fi.braretec.space.managers.EffectManager2;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.Updateable;
import fi.braretec.space.effects.SectorRenderer;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.DelayedTask;
import fi.braretec.utils.TaskRunner;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;
import fi.braretec.jump.data.Rewards;
import fi.braretec.jump.data.Dialogs;
import fi.braretec.jump.data.Maps;

public class GameState extends Scene implements Updatable, MotorListener{

	/**
	 * Number of simulation sub-steps per frame in onModeTick. The constructor sets 1 and loading a
	 * saved map sets 0, so no sub-step runs until something raises it.
	 */
	public static volatile int gameSpeed;
	/**
	 * Heading in degrees of the last jump. travelToSector reads the old value to place the arrival
	 * point, then stores the angle from the old sector to the new one.
	 */
	public static int playerHeading;
	/**
	 * When true, travelToSector uses an arrival offset of 0, so the arrival target is the origin
	 * instead of 700 units along the old heading.
	 */
	public static boolean instantArrival;
	static JumpSector lastSector;
	/**
	 * Set by the constructor. The static helpers all reach the scene through it; getActiveShip and
	 * queueEventNote return early while it is null.
	 */
	public static GameState instance;
	public static boolean enabled = true;

	/**
	 * Window of 16 frame times; once it is full, its mean replaces the raw delta.
	 */
	private WindowedMean frameTimeMean = new WindowedMean(16);

	/**
	 * Tasks added by addDelayedAction, counted down and run in onModeTick's half-second batch.
	 */
	private Array<ScheduledItem> delayedActions = new Array<ScheduledItem>(10);
	/**
	 * Ordered array, so triggers keep the order they were added in. Only the first one is timed
	 * each frame, so they fire one after another.
	 */
	private Array<TriggerEntry> triggers = new Array<TriggerEntry>(true,10);
	
	/**
	 * Notes gathered by queueEventNote for the EventSummary task it schedules; resetCounters
	 * empties it.
	 */
	Array<EventNote> eventNotes =   new Array<EventNote>(10);
	
	protected final JumpHudScreen hudScreen;
	/**
	 * Screen that receives input and is rendered last; setMapOpen, setFormationOpen and the
	 * inventory helpers swap it.
	 */
	BaseScreen currentScreen;
	/**
	 * Advanced with the real frame delta in every frame, even while paused or in an overlay.
	 */
	public TaskRunner scheduler;
	private final UpgradeScreen upgradeScreen;
	private final FormationScreen formationScreen;
	protected CollidableEffects effects;
	public EntityManager entityManager;
	private EffectManager foregroundLayer;
	private EffectManager backgroundLayer;
	public EffectManager2 spaceManager;
	/**
	 * Listens to the active ship's inventory and shows its shield and upgrade counts.
	 */
	CurrencyHud radar;
	public StarMap starMap;
	final JumpScreen mapScreen;
	public JumpAI aiManager;
	/** Recruit ids of the mercenaries hired during this run; each is offered once. */
	public final IntArray recruited = new IntArray();
	
	public EnemyMusic tutorialHelper;
	/** The discussion the HUD shows now (set while its dialog is open); a quit cancels it. */
	public DiscussionEvent activeEvent;
	private final Messages messages = new Messages();
	
	/**
	 * When true, getActiveShip returns partnerShip ahead of the escape and player ships.
	 */
	private boolean partnerMode;
	/**
	 * True while the map, formation, inventory or a dialog is open. It stops the simulation in
	 * onModeTick and switches render to its reduced path.
	 */
	private boolean inOverlay;
	/**
	 * Game time since the last half-second batch; setMapMode sets it far past 0.5 to force a batch
	 * on the next sub-step.
	 */
	private float mapTimer;
	
	/**
	 * Times item collection, which runs once every 0.1 s of game time.
	 */
	private float updateTimer;
	private Audio music;
	
	/**
	 * Times the active ship's updateIdle call, once every 30 s of game time; advanceTurn resets
	 * it.
	 */
	private float shipUpdateTimer;
	/**
	 * Gives effects and bullet collisions a fixed 0.032 s step. The step is subtracted rather than
	 * reset, so the remainder carries into the next frame.
	 */
	private float physicsTimer;
	private boolean paused;
	/**
	 * Start sector of a new map, set by onDeactivate. startGame adds the active ship to it and
	 * then clears it.
	 */
	JumpSector pendingSector;
	private BasicShip partnerShip;
	/**
	 * While non-null and partner mode is off, this launched or loaded ship is the active ship.
	 */
	BasicShip escapeShip;
	/**
	 * Remaining sectors of an auto-travel route, or null when no route is running.
	 */
	Iterator<JumpSector> travelRoute;
	/**
	 * onModeTick reads its size every frame, so onDeactivate, which creates it, must run before
	 * the first tick.
	 */
	private Array<Rewards.Reward> pendingRewards;
	
	public final CurrencyHud getRadar(){
		return radar;
	}
	
	/**
	 * Order matters here: spaceManager must exist before the radar is built from its text, and the
	 * foreground layer is published through the static CollidableEffects.effects and
	 * TractorBeam.particles.
	 */
	public GameState() {
		super("play", new BoundedCameraController());
		gameSpeed = 1;
		
		hudScreen = new JumpHudScreen(renderer);
		// Input handling, the rendered screen and currentScreen all start on the HUD.
		input = screen = currentScreen = hudScreen;
		
		currentScreen.setDisposer(this);
		instance = this;
		scheduler = new TaskRunner(0.1f);
		// Editor mode uses the UpgradeTopicBoxes variant of the upgrade screen.
		if (JumpGame.editorMode){
			upgradeScreen = new UpgradeTopicBoxes();
		} else{
			upgradeScreen = new UpgradeScreen();
		}
		
		formationScreen = new FormationScreen();
		effects = new CollidableEffects();
		addComponent(effects);
		entityManager = new EntityManager();
		addComponent(entityManager);
		
		foregroundLayer = new EffectManager();
		addComponent(foregroundLayer);
		backgroundLayer = new EffectManager();
		addComponent(backgroundLayer);
		
		// These statics point at the layer of the most recently constructed GameState.
		CollidableEffects.effects = foregroundLayer;
		TractorBeam.particles = foregroundLayer;
		
		spaceManager = new EffectManager2();
		addComponent(spaceManager);
		
		radar = new CurrencyHud(spaceManager.getText());
		starMap = new StarMap();
		mapScreen = new JumpScreen(starMap);
		entityManager.addListenerOnce(starMap); // was entityManager.setStarMap(starMap): the map hears ship arrivals and deaths (onDeath, sector clear)
		aiManager = new JumpAI(starMap, entityManager);
		
		// Left null in debug builds; every later use checks for null.
		if (!Game.debug){
			tutorialHelper = new EnemyMusic();
		}
	}
	
	/** Shows the next jump of the travel route, or ends the route when it is finished or blocked. */
	void continueTravelRoute(){
		if (travelRoute == null) return;
		if (!travelRoute.hasNext()){
			travelRoute = null;
			return;
		}
		// The route goes on only when the current sector is clear for the active ship's owner
		// side. Otherwise note 932 is shown and the route is dropped.
		SceneNode side = getActiveShip().owner;
		if (starMap.getCurrentSector().getContent().getSectorClear(side)){
			JumpSector sector = travelRoute.next();
			// The game is saved before the next hop is offered; the note's SectorEnterAction
			// carries the target sector.
			saveGame("game");
			mapScreen.onResume();
			showNote(Texts.numberToText(931) + " " + sector.getName(), new SectorEnterAction(this, sector));
		} else{
			showNote(Texts.numberToText(932), null);
			travelRoute = null;
		}
	}
	
	public final EffectManager getForegroundLayer(){
		return foregroundLayer;
	}
	/**
	 * Delay is in seconds of game time; it is only counted down in half-second batches inside
	 * onModeTick, so execution can run up to about 0.5 s late and never runs while paused or in
	 * an overlay.
	 */
	public final void addDelayedAction(DelayedTask triggerable, float time) {
		// Example: a task with delay 1 at speed 1 and 0.033 s steps. The first batch comes after
		// 16 steps, at 0.528 s, leaving 0.472. The next batch takes 0.528 and drives it below
		// zero, so the task runs after about 1.06 s.
		ScheduledItem i = new ScheduledItem();
		i.item = triggerable;
		i.delay = time;
		delayedActions.add(i);
	}

	/**
	 * Priority is partner ship in partner mode, then the escape ship, then the player ship.
	 */
	public static BasicShip getActiveShip(){
		if (instance == null) return null;
		if (instance.partnerMode) return instance.partnerShip;
		return instance.hasEscapeShip()? instance.escapeShip : instance.playerShip;
	}
	
	BasicShip playerShip;
	/**
	 * Registers the player, its followers and its hangar fighters in the entity manager. Followers
	 * may be null; hangar fighters are used without a null check.
	 */
	private void addPlayerShip(){
		playerShip.setListener(this);
		EntityManager.instance.addEntity(playerShip);
		Array<SpaceShip> allies = playerShip.getFollowers();
		if (allies != null){
			addShipGroup(allies, playerShip.getJumpSector());
		}
		addShipGroup(playerShip.getHangarFighters(), playerShip.getJumpSector());
	}
	
	/**
	 * Recurses into each BasicShip's hangar fighters, so fighters of carried carriers are added
	 * too. With a null sector, ships go only to the entity manager.
	 */
	private void addShipGroup(Array<SpaceShip> allies, JumpSector sector){
		for (int i=0; i < allies.size; i++){
			SpaceShip s = allies.get(i);
			EntityManager.instance.addEntity(s);
			if (sector != null) sector.getContent().addShip(s, false);
			if (s instanceof BasicShip){
				BasicShip bc = (BasicShip)s;
				addShipGroup(bc.getHangarFighters(), sector);
			}
		}
	}
	
	
	/**
	 * Removes only the ship itself from the entity manager. It then empties its follower list,
	 * items, effects and inventory.
	 */
	static void removeShipGroup(BasicShip ship){
		if (ship == null) return;
		EntityManager.instance.removeEntity(ship);
		Array<SpaceShip> allies = ship.getFollowers();
		if (allies != null) allies.clear();
		ship.getItems().clear();
		ship.getEffects().clear();
		if (ship.getFollowers() != null) ship.getFollowers().clear();
		ship.getInventory().clearItems();
	}
	
	/**
	 * Replaces the player with a fresh ship built from loadoutName, placed at the origin with
	 * rotation 0. The old ship group and any partner ship are removed from the entity manager
	 * first.
	 */
	private void spawnPlayerShip(){
		removeShipGroup(playerShip);
		if (partnerShip != null) EntityManager.instance.removeEntity(partnerShip);
		
		ShipData loadout = JumpDataParser.getLoadout(loadoutName);
		playerShip = ShipBuilder.createShip(loadout, SideRegistry.human);
		playerShip.setPosition(0,0);
		playerShip.setRotation(0);
		// The same target index is given to a launched escape ship in update().
		playerShip.setTargetIndex(-123120);
		
		playerShip.setListener(this);
		playerShip.initAi();
		// The attachment is drawn by render through its ScoopListener interface.
		ScoopListener scoop = new ShipCallbackImpl(playerShip);
		playerShip.setAttachment(scoop);
	}
	
	public String loadoutName;
	public Maps.GameMap gameMap;
	
	private Array<SpaceShip> shipsToRestore;
	boolean eventNotePlaying;
	
	public MapController mapController;
	
	/**
	 * Hides the current screen and unloads every loaded sound.
	 */
	@Override protected void onActivate() {
		currentScreen.hide();
		for (Audio audio: Game.audio.getSounds()){
			audio.unloadSound();
		}
	}
	
	/**
	 * Resets the per-run state and builds the run, either from a newly generated map or from the
	 * saved game data.
	 */
	@Override public void onDeactivate() {
		// The looping music is fetched only once and kept across runs.
		if (music == null){
			music = Game.audio.getAudio("885");
			music.setLooping(true, 0);
		}
		inOverlay = false;
		escapeShip = null;
		elapsedTime = 0;
		// Collision listeners are reset so the save game is the only one.
		CollidableEffects.getListeners().clear();
		CollidableEffects.getListeners().add(JumpGame.saveGame);
		BaseScreen.clearQueues();
		pendingRewards = new Array<Rewards.Reward>();
		gameOverShown = false;
		
		delayedActions.clear();
		lastSector = null;
		TransitionScreen.isTransitioning = false;
		mapScreen.resetView();
		
		// The outer bounds are the same in both modes; the inner bounds are twice as wide in
		// editor mode, and the renderer is limited to the inner bounds.
		AiFactory.outerMinX = -2880.0f;
		AiFactory.outerMinY = -2500.0f;
		AiFactory.outerMaxX = 2880.0f;
		AiFactory.outerMaxY = 2500.0f;
		if (JumpGame.editorMode){
			AiFactory.minX = -2080.0f;
			AiFactory.minY = -1800.0f;
			AiFactory.maxX = 2080.0f;
			AiFactory.maxY = 1800.0f;
		} else{
			AiFactory.minX = -1040.0f;
			AiFactory.minY = -900.0f;
			AiFactory.maxX = 1040.0f;
			AiFactory.maxY = 900.0f;
		}
		effects.reset();
		renderer.setBounds(AiFactory.minX,AiFactory.minY, AiFactory.maxX, AiFactory.maxY);
		renderer.setCameraPosition(0,0,1);
		
		// A new SectorRenderer is made for every run; onExit disposes it.
		mapController = new SectorRenderer(renderer, Gui.instance.shapes);
		hudScreen.enter();
		hudScreen.setButtonVisible(JumpHud.HudButton.Formation, false);
		
		// A new game clears its stats and builds a fresh player ship from the loadout.
		if (JumpGame.saveGame.isNewGame()){
			JumpGame.saveGame.getGame().clearStats();
			spawnPlayerShip();
		}
		
		this.aiManager.reset();
		
		
		// New map: with no player ship one is spawned (satisfied false); otherwise the existing
		// ship and its group are added and the map is generated around them (satisfied and
		// generate true).
		if (JumpGame.saveGame.isNewMap()){
			Game.getInstance().getAnalytics().increment("user", "newGame");
			boolean satisfied = false;
			boolean generate = false;
			if (playerShip == null){
				spawnPlayerShip();
			} else{
				addPlayerShip();
				satisfied = true;
				generate = true;
			}
			
			pendingSector = starMap.generateMap(gameMap, aiManager, new SimLoadCallback(this, satisfied));
		
			// The carried-over ship is moved into the new start sector with its group. Ships saved
			// by endGame are re-added only when their AI script is active.
			if (generate){
				playerShip.setJumpSector(pendingSector);
				addPlayerShip();
				if (shipsToRestore != null){
					for (SpaceShip s : shipsToRestore){
						if (s instanceof BasicShip){
							BasicShip bc = (BasicShip)s;
							ShipAiState state = bc.getAiScript();
							if (state != null && state.isActive()){
								Array<SpaceShip> array = new Array<SpaceShip>();
								array.add(bc);
								addShipGroup(array, playerShip.getJumpSector());
							}
						}
					}
					shipsToRestore = null;
				}
			}
			
			String mapName = starMap.getMapName();
			long fixedMapSeed = 0;
			HintScreen.showDialog = false;
			// A name such as "map42" takes its seed from the digits after the prefix, giving 42,
			// and enables the hint dialog. A non-numeric rest makes parseLong throw.
			if (mapName.startsWith("map")){
				fixedMapSeed = Long.parseLong(mapName.substring(3));
				HintScreen.showDialog = true;
			} else if ("e1_1".equals(starMap.getMapName())|| "e1_2".equals(starMap.getMapName())){
				hudScreen.setButtonVisible(JumpHud.HudButton.Formation, true);
			} else{
				hudScreen.setButtonVisible(JumpHud.HudButton.Formation, false);
			}
			// A seed of 0 leaves the save's map and parameter seeds as they are.
			if (fixedMapSeed != 0){
				JumpGame.saveGame.getGame().setMapSeed(fixedMapSeed);
				JumpGame.saveGame.getGame().setParamSeed(EpisodeSelectScreen.mapSeed);
			}
			
			playerShip.setJumpSector(pendingSector);
			
			currentScreen = new HintScreen();
			input = screen = currentScreen;
			
		} else{
			// Loading a saved map: the state comes from the saved game data, and the simulation
			// starts with gameSpeed 0.
			JumpDataParser.clearCustoms();
			
			HintScreen.showDialog = true;
			currentScreen = new HintScreen();
			input = screen = currentScreen;
			starMap.setLoadSimCallback(new StarMapEventHandler(this));
			
			starMap.load(JumpGame.saveGame.getGame().getGameData());
			starMap.setAi(this.aiManager);
			
			gameSpeed = 0;
		}
		
		paused = false;
		
		// Can be null on the loading path, so the sector view and HUD sector info are set only
		// when a sector exists.
		SectorView v = (SectorView) pendingSector;
		if (v != null){
			mapController.setSector(v);
			hudScreen.clearSectorInfo();
			hudScreen.setSectorType(v.getType());
		}
		hudScreen.closeDialogs();
		hudScreen.setVisible(true);
		hudScreen.setSector(v);
		mapScreen.updateSectors();
	}
	
	
	/**
	 * Must follow onDeactivate: it needs pendingSector and the radar, and it ends by clearing
	 * pendingSector.
	 */
	public void startGame(){
		starMap.enableFog(true);
		starMap.lockInteraction(true);
		// Returns control to the player or escape ship and rewires the radar and save-game
		// listeners.
		setPartnerMode(false, null);
		starMap.addListener(JumpGame.saveGame);
		starMap.addMissionListener(JumpGame.saveGame);
		starMap.addListener(hudScreen.getInfoPanel());
		starMap.setAi(this.aiManager);
		
		if (this.tutorialHelper != null){
			starMap.addListener(this.tutorialHelper);
			this.tutorialHelper.setEnemy(JumpGame.saveGame.getEnemy());
		}
		
		
		if (pendingSector != null){
			pendingSector.getContent().addShip(getActiveShip(), false);
		}else{
			System.out.println("startSector null");
		}
		
		EntityManager.instance.addEntity(getActiveShip());
		
		// Listeners are attached after entering the sector: the map hears the inventory's items,
		// the radar (a few lines below) its scrap and point counts.
		starMap.enterSector(pendingSector);
		getActiveShip().getInventory().addItemListener(starMap);
		
		
		paused = false;
		hudScreen.setVisible(false);
		hudScreen.setRadar(radar);
		upgradeScreen.setRadar(radar);
		formationScreen.setRadar(radar);
		
		hudScreen.setShip(getActiveShip());
		getActiveShip().getInventory().setListener(radar);
		getActiveShip().setPlayerControlled(true);
		getActiveShip().setEventListener(JumpGame.saveGame);
		getActiveShip().getMotor().setListener(this);
		
		radar.setValues(getActiveShip().getInventory().getShieldCount(), getActiveShip().getInventory().getUpgradeCount());
		
		pendingSector = null;
		
		// On a non-standard map, the Map button stays off until the drive reports FTLCharged in
		// onMotorEvent, and the inventory button is disabled.
		if (!starMap.isStandardMap()){
			if (!getActiveShip().getMotor().isCharged()){
				hudScreen.setButtonEnabled(JumpHud.HudButton.Map, false);
			}
			hudScreen.setButtonEnabled(JumpHud.HudButton.Inv, false);
		}
	}
	
	/**
	 * Outside an overlay, the whole scene is drawn back to front, with debug shapes on top. In
	 * fullscreen with an overlay other than the map, only the sector, background and ships are
	 * drawn under the screen.
	 */
	@Override public void render() {
		if (!inOverlay){
			renderer.begin();
			
			mapController.render(renderer);
			
			hudScreen.renderBackground();
			backgroundLayer.drawVisible(renderer);
			entityManager.draw(renderer);
			effects.drawVisible(renderer);
			foregroundLayer.drawVisible(renderer);
			spaceManager.drawVisible(renderer);
			mapController.renderHazard(renderer);
			hudScreen.renderForeground();
			
			BasicShip ship = getActiveShip();
			if (ship != null && ship.getAttachment() != null){
				ShipAttachment w = ship.getAttachment();
				if (w instanceof ScoopListener){
					((ScoopListener)w).render(renderer, 1);
				}
			}
			
			renderer.end();
			
			// 3042 = GL_BLEND
			Gdx.gl.glEnable(3042);
			// Debug shapes use the world camera so they line up with the entities.
			Gui.instance.shapes.setTransform(renderer.getCamera().combined);
			entityManager.drawDebug(Gui.instance.shapes);
		} else if (JumpGame.fullscreen && currentScreen != mapScreen){
			renderer.begin();
			mapController.render(renderer);
			backgroundLayer.drawVisible(renderer);
			entityManager.draw(renderer);
			renderer.end();
			Gui.instance.batch.setProjectionMatrix(Gui.instance.projection);
			
			Gui.instance.shapes.setTransform(Gui.instance.projection);
			Gui.instance.clear(0.5f);
		}
		// The current screen is always drawn last, over the scene.
		currentScreen.renderScreen();
	}
	@Override protected final void onModeEnter() {
	}
	
	private boolean skipRequested;
	/**
	 * Lets the map controller advance while the simulation is stopped; setPaused clears it.
	 */
	public final void requestSkip(boolean guiTriggered){
		skipRequested = true;
	}
	private float elapsedTime;

	/**
	 * Steps the scene by one frame, in the order described by the inline comments.
	 */
	@Override protected void onModeTick() {
		float rawTrueDelta = Gdx.graphics.getDeltaTime();
		// Caps a long frame. For example, a 50 ms frame counts as 0.035 s.
		if (rawTrueDelta > 0.035f) rawTrueDelta = 0.035f;
		
		frameTimeMean.addValue(rawTrueDelta);
		if (frameTimeMean.hasEnoughData()) rawTrueDelta = frameTimeMean.getMean();
		
		PartGroup.time = rawTrueDelta;
		
		// The scheduler, elapsed time and the HUD's real-time clock advance even while paused or
		// in an overlay.
		scheduler.update(rawTrueDelta);
		elapsedTime += rawTrueDelta;
		
		hudScreen.updateRealTime(rawTrueDelta);
		if (!inOverlay && !paused){
			// Each sub-step uses the same delta, capped at 0.033 s, so gameSpeed 2 runs twice the
			// game time per frame.
			for (int i=0; i < gameSpeed; i++){
				float delta = rawTrueDelta > 0.033f ? 0.033f : rawTrueDelta;
				this.shipUpdateTimer += delta;
				hudScreen.updateGameTime(delta);
				if (this.shipUpdateTimer > 30){
					shipUpdateTimer = 0;
					getActiveShip().updateIdle();
				}
				update(delta);
	
				physicsTimer += delta;
				if (physicsTimer > 0.032f){
					physicsTimer -= 0.032f;
					entityManager.applyEffects(effects);
					effects.checkBulletCollisions();
				}
				mapController.update(delta);
				if (starMap.getCurrentSector() != null){
					// Updateables that report canBeRemoved are dropped through the iterator during
					// the pass.
					Array<Updateable> updateables = starMap.getCurrentSector().getContent().getUpdateables();
					if (updateables != null){
						Iterator<Updateable> updateIterator = updateables.iterator();
						while (updateIterator.hasNext()){
							Updateable u = updateIterator.next();
							u.update(delta);
							if (u.canBeRemoved()) updateIterator.remove();
						}
					}
				}
				
				updateTimer += delta;
				if (updateTimer > 0.1f){
					updateTimer = 0;
					getActiveShip().collectItems(entityManager.getItems(), delta);
				}
				this.aiManager.update(delta);
				mapTimer += delta;
				
				// The whole accumulated mapTimer is passed as the elapsed time to delayed actions,
				// the star map and the AI turn.
				if (mapTimer > 0.5f){

					Iterator<ScheduledItem> iterator = delayedActions.iterator();
					while (iterator.hasNext()){
						ScheduledItem si = iterator.next();
						si.delay -= mapTimer;
						if (si.delay < 0){
							// Each due task is removed from the list before it executes.
							iterator.remove();
							si.item.execute();
						}
					}

					starMap.tick(mapTimer);
					aiManager.updateTurn(mapTimer, starMap.getCurrentSector(), getActiveShip());
					
					// The run ends only when the end sector is cleared, the HUD is not
					// transitioning and no screen effect is queued.
					if (starMap.isEndSectorCleared() && !hudScreen.isTransitioning()){
						if (BaseScreen.queueSize() == 0) endGame();
					}
					mapTimer = 0;
					// The HUD's enemy flag is only cleared here, once the player's side owns the
					// sector and no jump transition is running.
					if (playerShip != null && !isSectorTransitioning()){
						SceneNode s = playerShip.owner;
						JumpSector p = starMap.getCurrentSector();
						if (p != null && p.getContent().getSectorClear(s)) hudScreen.setEnemiesPresent(false);
					}
				}
				
			}
		} else{
			// In an overlay or while paused, only the fade runs on real time; the controller
			// itself moves only after requestSkip.
			mapController.updateFade(rawTrueDelta);
			float deltaForController = skipRequested? rawTrueDelta : 0;
			mapController.update(deltaForController);
		}
		// Mercenary and Money rewards are applied and removed, and JoinParty rewards are removed
		// whether the ship is found or not. Item rewards are skipped by continue, so after the
		// loop the list holds only Item rewards, which go to the upgrade screen.
		if (pendingRewards.size > 0){
			boolean showUpgradeTab = false;
			Iterator<Rewards.Reward> iterator = pendingRewards.iterator();
			while (iterator.hasNext()){
				Rewards.Reward reward = iterator.next();
				switch (reward.getType()){
				case Mercenary:
					Rewards.MercenaryReward mr = (Rewards.MercenaryReward) reward;
					mr.triggered();
					break;
				case Item:
					showUpgradeTab = true;
					continue;
				case Money:
					Rewards.MoneyReward money = (Rewards.MoneyReward) reward;
					int scrap= money.scrap;
					int points = money.upgradePoints;
					// Money scrap goes to the shield count and upgradePoints to the upgrade count,
					// the two values the radar shows.
					getActiveShip().getInventory().addShields(scrap);
					getActiveShip().getInventory().addUpgrades(points);
					break;
				case JoinParty:
					Rewards.ShipJoinsPartyReward jp = (Rewards.ShipJoinsPartyReward) reward;
					// The reward's ship id must be a decimal number, or parseInt throws.
					int id = Integer.parseInt(jp.ship.id);
					SpaceShip s = entityManager.findEntityById(id);
					if (s != null){
						addShipNow(s);
					}
					iterator.remove();
					continue;
				}
				iterator.remove();
			}
			if (showUpgradeTab){
				if (currentScreen != upgradeScreen) openInventory(true, null, false);
				upgradeScreen.showRewards(pendingRewards);
			}
		}
		currentScreen.updateScreen(rawTrueDelta);
		render();
		
		// Trigger times use real time. For example, opening the map with pending items fires
		// onMapOpen 3 s later, and the next trigger starts counting only after that.
		if (triggers.size > 0){
			TriggerEntry entry = triggers.first();
			entry.elapsed += rawTrueDelta;
			if (entry.elapsed > entry.duration){
				starMap.triggerEvent(entry.type, starMap.getCurrentSector());
				triggers.removeIndex(0);
			}
		}
		
	}
	/** Adds a new ship to the sector and to the active ship's fleet. */
	public final void addEntity(SpaceShip s){
		entityManager.addEntity(s);
		addShipNow(s);
	}
	/**
	 * Makes the ship a follower of the active ship, queues a join note at its position, highlights
	 * it in the friendly radar color (white if unset) and refreshes the HUD's ship list.
	 */
	public final void addShipNow(SpaceShip s){
		getActiveShip().addFollower2(s);
		queueEventNote(GameState$EventNoteType.join, s.getPosition());
		Color color = SectorRadar.friendlyColor;
		if (color == null) color = Color.WHITE;
		s.addEffect(new ItemHighlight(s, color));
		hudScreen.setShip(getActiveShip());
	}
	
	@Override public final void onExit(){
		currentScreen.exit();
		if (this.mapController != null){
			mapController.dispose();
		}
	}
	
	/**
	 * 100 is far above the 0.5 threshold, so the next sub-step runs a batch with mapTimer 100.
	 * That subtracts 100 from every delayed action and passes 100 to starMap.tick.
	 */
	public final void setMapMode(){
		mapTimer = 100;
	}

	/**
	 * Static switch through instance. Opening shows the map screen as an overlay; closing returns
	 * to the HUD and resumes the simulation.
	 */
	public static void setMapOpen(boolean b){
		if (b){
			dismissTutorial();
			instance.currentScreen = instance.mapScreen;
			instance.currentScreen.enter();
		} else{
			instance.currentScreen = instance.hudScreen;
		}
		instance.input = instance.screen = instance.currentScreen;
		instance.inOverlay = b;
		Maps$TriggerType t;
		float na = 1;
		if (b){
			// The onMapOpen trigger waits 3 s instead of 1 when the map screen has pending
			// entries.
			if (instance.mapScreen.pendingCount() > 0){
				na = 3;
			}
			t = Maps$TriggerType.onMapOpen;
		} else{
			t = Maps$TriggerType.onMapClose;
		}
		instance.triggers.add(new TriggerEntry(t, na));
	}

	/**
	 * The tutorial is closed through Gdx.app.postRunnable, which runs it on the render thread at a
	 * later frame, not during the screen switch.
	 */
	private static void dismissTutorial(){
		//close any open tutorial:
		if (instance.currentScreen.isTransitioning()){
			BaseScreen s = instance.currentScreen.getChildScreen();
			if (s instanceof Tutorial){
				Gdx.app.postRunnable(new TutorialRunnable((Tutorial) s));
			}
		}
	}
	/**
	 * Same pattern as setMapOpen, with formation triggers fired after 1 s.
	 */
	public static void setFormationOpen(boolean b){
		if (b){
			dismissTutorial();
			instance.currentScreen = instance.formationScreen;
			instance.currentScreen.enter();
		} else{
			instance.currentScreen = instance.hudScreen;
		}
		instance.input = instance.screen = instance.currentScreen;
		instance.inOverlay = b;
		
		Maps$TriggerType type = b ? Maps$TriggerType.onFormationOpen: Maps$TriggerType.onFormationClose;
		instance.triggers.add(new TriggerEntry(type, 1));
	}

	/**
	 * Always opens the upgrade screen for the given ship with no inventory selected, as an
	 * overlay; onInvOpen fires after 0.1 s.
	 */
	public static void openShipInventory(boolean b, BasicShip playerShip){
		dismissTutorial();
		instance.currentScreen = instance.upgradeScreen;
		instance.upgradeScreen.setShip(playerShip);
		instance.upgradeScreen.selectInventory((ShipInventory) null, false);
		instance.currentScreen.enter();
		instance.input = instance.screen = instance.currentScreen;
		instance.inOverlay = true;

		Maps$TriggerType t = Maps$TriggerType.onInvOpen;
		instance.triggers.add(new TriggerEntry(t, 0.1f));
	}

	/**
	 * Opening targets the active ship and the given inventory. Closing returns to the HUD and
	 * posts a GameRefreshRunnable for a later frame.
	 */
	public static void openInventory(boolean b, ShipInventory inventory, boolean animated){
		if (b){
			dismissTutorial();
			instance.currentScreen = instance.upgradeScreen;
			instance.upgradeScreen.setShip(getActiveShip());
			instance.upgradeScreen.selectInventory(inventory,false);
			instance.currentScreen.enter();
		} else{
			instance.currentScreen = instance.hudScreen;
		}
		instance.input = instance.screen = instance.currentScreen;
		instance.inOverlay = b;

		Maps$TriggerType t = b ? Maps$TriggerType.onInvOpen : Maps$TriggerType.onInvClose;
		instance.triggers.add(new TriggerEntry(t, 0.1f));
		
		if (!b) Gdx.app.postRunnable(new GameRefreshRunnable());
		
	}

	public final BaseScreen getScreen2(){
		return this.currentScreen;
	}

	/**
	 * The plan's first element is skipped and the second becomes the first jump, so a found plan
	 * needs at least two sectors; continueTravelRoute takes the rest.
	 */
	public final void startTravelRoute(TravelPlan t){
		if (t.isFound()){
			travelRoute = t.iterator();
			travelRoute.next();
			travelToSector(travelRoute.next());
		}
	}
	
	/**
	 * Starts a jump: it stops and stores everything of the current sector in that sector's
	 * content, then hands a JumpTransition to the map controller. It does nothing for a null
	 * target or while the player's motor is disabled.
	 */
	public final void travelToSector(final JumpSector toSector) {
		if (toSector == null) return;
		if (playerShip.getMotor().isDisabled()) return;
		if (music != null) MusicManager.stop();
		hudScreen.closeDialogs();
		hudScreen.setJumping(true);
		spaceManager.reset();
		foregroundLayer.clear();
		backgroundLayer.clear();
		effects.clear();
		renderer.setLocked(false);
		starMap.endTurn2();
		//get all entities into the sector's map content
		final JumpSector fromSector = playerShip.getJumpSector();
		setItemsFrom(playerShip.getInventory());
		Array<SpaceShip> allies = playerShip.getFollowers();
		if (allies != null){
			for (SpaceShip s : allies){
				if (s instanceof BasicShip){
					BasicShip ship = (BasicShip) s;
					setItemsFrom(ship.getInventory());
				}
			}
		}
		for (TractorBeam c : entityManager.getClouds()){
			c.flush();
		}
		// All ships are first copied out of the entity groups, then halted and added to the old
		// sector's content if missing, so the sector keeps them after entityManager.reset.
		Array<SpaceShip> fleet = new Array<SpaceShip>();
		Iterator<Array<SpaceShip>> iterator = entityManager.getEntityGroups().iterator();
		while (iterator.hasNext()){
			Array<SpaceShip> ships = iterator.next();
			Iterator<SpaceShip> it = ships.iterator();
			while (it.hasNext()){
				SpaceShip s = it.next();
				fleet.add(s);
			}
		}
		Iterator<SpaceShip> it = fleet.iterator();
		while (it.hasNext()){
			SpaceShip s = it.next();
			s.getShipMover().halt();
			s.getShipMover().cancelTarget();

			if (!fromSector.getContent().containsShip(s)){
				fromSector.getContent().addShip(s, false);
			}
		}
		fleet.clear();
		// Floating items are stored with the old sector before the entity manager is reset.
		fromSector.getContent().setItems(entityManager.getItems());

		entityManager.reset();
		hudScreen.setButtonEnabled(JumpHud.HudButton.Map, false);
		hudScreen.setButtonEnabled(JumpHud.HudButton.Formation, false);
		hudScreen.setButtonEnabled(JumpHud.HudButton.Inv, false);

		final StarMap map = starMap;

		// The old sector is deactivated and its onExit trigger fires before the AI hears of the
		// jump.
		fromSector.getContent().setActivate(false);

		map.triggerEvent(Maps$TriggerType.onExit, fromSector);
		aiManager.onJump(playerShip, fromSector, toSector);
		
		//calculate main direction into the map
		Vector2 fromCoord = fromSector.getPos();
		Vector2 toCoord = toSector.getPos();
		final float angle = GeometryUtils.angleBetweenPoints(fromCoord.x, fromCoord.y, toCoord.x, toCoord.y);
		
		// The start target is 700 units from the origin at the travel angle plus 180. For a 90
		// degree jump, that is 700 units toward 270.
		GeometryUtils.tmp.x = GeometryUtils.tmp.y = 0;
		GeometryUtils.moveInDirection(GeometryUtils.tmp, angle + 180, false, 700);
		final float sTargetX = GeometryUtils.tmp.x; 
		final float sTargetY = GeometryUtils.tmp.y;
		
		// The arrival target lies along the previous heading, which oldHeading keeps after
		// playerHeading is overwritten below.
		final float UIDist = instantArrival ? 0 : 700; 
		
		GeometryUtils.tmp.x = GeometryUtils.tmp.y = 0;
		GeometryUtils.moveInDirection(GeometryUtils.tmp, playerHeading, false, UIDist);
		final float targetX = GeometryUtils.tmp.x; 
		final float targetY = GeometryUtils.tmp.y;
		final int oldHeading = playerHeading;
		playerHeading = (int) angle;
		playerShip.getShipMover().jumpTo(playerShip.getX(), playerShip.getY());//just move the painter
		playerShip.setRotation(playerHeading);
		
		//warp the player ship and its followers
		Array<ShipJumpGroup> ships = new Array<ShipJumpGroup>();
		ships.add(new ShipJumpGroup(playerShip, fromSector, toSector));
		allies = playerShip.getFollowers();
		if (allies != null){
			for (SpaceShip s : allies){
				if (s instanceof BasicShip){
					BasicShip ship = (BasicShip) s;
					ships.add(new ShipJumpGroup(ship, fromSector, toSector));
				}
			}
		}
		
		fromSector.getContent().updateTick();
		for (ShipJumpGroup s : ships){
			s.setHidden(true);
		}

		SectorView destination = (SectorView) toSector;
		hudScreen.clearSectorInfo();
		mapController.enter(playerHeading, destination , new JumpTransition(this, ships, toSector, targetX, targetY, oldHeading, destination, sTargetX, sTargetY, angle));

		// Player weapons drop their targets, which belonged to the sector being left.
		for (Targetable w : instance.playerShip.getItems()){
			if (w instanceof BaseWeapon){
				BaseWeapon colt = (BaseWeapon) w;
				colt.setTargetShip((SpaceShip)null);
			}
		}
	}

	/**
	 * Halts each fighter in the inventory's hangars and turns it to its hangar's rotation plus 10
	 * degrees.
	 */
	private static void setItemsFrom(ShipInventory inv){
		for (Targetable t : inv.getItems()){
			if (t instanceof Hangar){
				Hangar h = (Hangar) t;
				for (Fighter s : h.getFighters()){
					s.getShipMover().halt();
					s.setRotation(t.getRotation() + 10);
				}
			}
		}
	}

	/**
	 * Turn order: clear effects, advance the map, prepare the active AIs in the player's (new) sector, re-enter the
	 * player's sector, then save stats. A restart task is scheduled only when no travel route continues.
	 */
	public final void advanceTurn() {
		shipUpdateTimer = 0;
		for (TractorBeam c : entityManager.getClouds()){
			c.flush();
		}
		foregroundLayer.clear();
		backgroundLayer.clear();
		// Map ships jump first, then preloading is submitted to the scheduler.
		starMap.jumpShips2();
		scheduler.submit(new PreloadCallable(this));
		
		Array<SpaceShip> factions = playerShip.getJumpSector().getContent().getShips();
		for (SpaceShip ship : factions){
			if (ship instanceof BasicShip){
				BasicShip bc = (BasicShip)ship;
				ShipAiState v = bc.getAiScript();
				if (v != null && v.isActive()){
					v.prepareTurn();
				}
			}
		}
		
		starMap.enterSector(playerShip.getJumpSector());
		mapController.setSector((SectorView) playerShip.getJumpSector());
		// A storm in the new sector ends an auto-route without a note.
		if (mapController.isStormActive()){
			travelRoute = null;
		}
		if (starMap.isStandardMap()){
			JumpSector p =starMap.getCurrentSector();
			JumpSector.Type t = p.getType();
			// On a standard map, a black hole or asteroid sector cancels a running route and shows
			// a note.
			if (t == JumpSector.Type.BlackHole || t == JumpSector.Type.Asteroid){
				if (travelRoute != null){
					//cancel the route
					travelRoute = null;
					showNote("autotravel canceled, danger present", null);
				}
			}
			hudScreen.setSector(starMap.getCurrentSector());
			starMap.markVisited();
			mapScreen.updateSectors();
		}
		mapScreen.onTurnEnd();
		aiManager.takeTurn(playerShip);
		// The entity manager's floating items are stored with the player's sector.
		playerShip.getJumpSector().getContent().setItems(entityManager.getItems());
		JumpGame.saveGame.getGame().stats.turns++;
		
		continueTravelRoute(); // next hop of an auto-route (a note whose action jumps on), or ends it
		// A restart task is submitted only when the route has ended, including when this turn
		// cancelled it.
		if (travelRoute == null){
			scheduler.submit(new GameRestartTask(this));
		}
	}

	/**
	 * Skipped in training. The star map is written into a new data node, stored in the game save
	 * and also written under the slot named by desc, such as "game" or "game_tmp".
	 */
	public final void saveGame(String desc){
		if (JumpGame.saveGame.isTraining()) return;
		if (Game.debug) System.out.println("saving");
		XmlNode data = FastXMLReader.createElement("data");
		
		// A map count of 0 is raised to 1 before saving.
		if (JumpGame.saveGame.getGame().mapCount == 0) JumpGame.saveGame.getGame().mapCount = 1;
		
		starMap.save(data);
		JumpGame.saveGame.getGame().setGameData(data);
		JumpGame.saveGame.save();
		SaveData save = new SaveData();
		save.data = data;
		SaveHolder holder = new SaveHolder();
		holder.data = save;
		SaveGame.save(holder, desc);
	}
	
	/**
	 * Pausing also clears any skip request and sets the pause button's hold state.
	 */
	public final void setPaused(boolean b){
		paused = b;
		skipRequested=false;
		hudScreen.getButton(JumpHud.HudButton.Pause).setHoldAtEnd(b); 
	}
	public final boolean isPaused(){
		return paused;
	}

	/**
	 * A dialog counts as an overlay: while it is open the simulation stands still.
	 */
	public final void setDialogOpen(boolean b){
		inOverlay = b;
	}

	/**
	 * Clears the timers of the finished run, so the next run counts its time from zero.
	 */
	protected void resetCounters(){
		elapsedTime = 0;
		mapTimer = 0;
		updateTimer = 0;
		shipUpdateTimer = 0;
		physicsTimer = 0;
		eventNotePlaying = false;
		eventNotes.clear();
		triggers.clear();
		recruited.clear();
	}
	
	/**
	 * Applied on the next frame by onModeTick.
	 */
	public final void addReward(Rewards.Reward r){
		this.pendingRewards.add(r);
	}
	
	/**
	 * Linear search for the first pending ItemReward whose identifier equals name; name must not
	 * be null.
	 */
	public final Rewards.ItemReward findItemReward(String name){
		for (Rewards.Reward r : pendingRewards){
			if (r instanceof Rewards.ItemReward){
				Rewards.ItemReward item = (Rewards.ItemReward) r;
				if (name.equals(item.getIdentifier())) return item;
			}
		}
		return null;
	}
	
	public final void setHudVisible(boolean b){
		hudScreen.setVisible(b);
	}

	/**
	 * Returns null for categories not listed here.
	 */
	public final BaseScreen screenForCategory(Dialogs.TutorialCategory category) {
		switch(category){
		case HudButton:
			return hudScreen;
		case MapButton:
		case Map:
			return mapScreen;
		case ReinforceButton:
		case Reinforce:
			return formationScreen;
		case Inv:
		case InvButton:
		case Build:
			return upgradeScreen;
		}
		return null;
	}

	public final JumpHudScreen getHudScreen() {
		return hudScreen;
	}
	public final JumpScreen getMapScreen() {
		return mapScreen;
	}

	public final boolean isPartnerMode() {
		return partnerMode;
	}


	/**
	 * Detaches the listeners and HUD entry of the current active ship, switches to partner or
	 * normal mode, then rewires the radar, player control and save-game listener onto the new
	 * active ship.
	 */
	public void setPartnerMode(boolean b, ScriptedShip ship) {
		getActiveShip().setPlayerControlled(false);
		getActiveShip().setEventListener((ScoopListener)null);
		getActiveShip().getInventory().setListener((UpgradeCountListener)null);
		this.hudScreen.removeShip(ship);
		this.hudScreen.removeShip(playerShip);
		BasicShip previousPartner = partnerShip;
		hudScreen.removeShip(previousPartner);
		partnerMode = b;
		partnerShip = ship;
		if (partnerShip != null) partnerShip.setListener(this);
		// Read after the switch, so the radar shows the new active ship's counts.
		final int scrap= getActiveShip().getInventory().getShieldCount();
		final int points= getActiveShip().getInventory().getUpgradeCount();
		radar.setValues(scrap, points);
		getActiveShip().getInventory().setListener(radar);
		getActiveShip().setPlayerControlled(true);
		getActiveShip().setEventListener(JumpGame.saveGame);
		hudScreen.addShip(getActiveShip());
		hudScreen.addShip(previousPartner);
		// updateIdle is called only when ship is null. When the partner is set or it returns true,
		// every floating item becomes collectible and a SwitchStationAction runs about 2 s later.
		if (ship != null || getActiveShip().updateIdle()){
			Array<ItemFloatingInSpace> items = entityManager.getItems();
			Iterator<ItemFloatingInSpace> iterator = items.iterator();
			while (iterator.hasNext()){
				ItemFloatingInSpace item = iterator.next();
				item.setCollectible(true);
			}
			addDelayedAction(new SwitchStationAction(this, b, ship), 2);
		}
	}

	public static BasicShip getPlayerShip() {
		return instance.playerShip;
	}
	
	/**
	 * Records the text as the current message, queues a fading banner with an optional action and
	 * plays the note sound.
	 */
	public static FadingBanner showNote(String text, Action voiceOver){
			instance.messages.current = text;
			FadingBanner title = new FadingBanner(text, Texts.Font.BIG, voiceOver);
			BaseScreen.enqueueEffect(title);
			GameSounds$GameSound.DisplayNote.play();
			return title;
	}
	public final Messages getMessages(){
		return messages;
	}
	public static FadingBanner showLocalizedNote(String textKey, Action voiceOver){
			return showNote(JumpGame.texts.getString(textKey), voiceOver);
	}
	/**
	 * Returns null without showing anything when the text index has no text.
	 */
	public static FadingBanner showTextNote(int textIndex, Action voiceOver){
			String text = Texts.numberToText(textIndex);
			if (text != null){
				return showNote(text, voiceOver);
			}
			return null;
	}
	
	/**
	 * The first note schedules an EventSummary after 1 s. Later notes only join the list until
	 * eventNotePlaying is set false again.
	 */
	public static void queueEventNote(GameState$EventNoteType type, Vector2 pos){
		if (instance == null) return;
		EventNote n = new EventNote();
		n.type = type;
		n.position = pos;
		
		if (!instance.eventNotePlaying){
			instance.eventNotePlaying = true;
			instance.addDelayedAction(new EventSummary(), 1);
		}
		instance.eventNotes.add(n);
	}
	
	/**
	 * When the active ship's health reaches 0, the first ShipSpawner item holding a ship launches
	 * it as the escape ship. That ship takes over shields, upgrades and followers, with an FTL
	 * distance of 1. Without one, the run ends through gameOver.
	 */
	@Override public final void update() {
		if  (getActiveShip().getHealth() <= 0){
			//launch an escape ship if one is carried
			Array<Targetable> weapons = getActiveShip().getItems();
			for (int i=0;i < weapons.size; i++){
				Targetable t = weapons.get(i);
				if (t instanceof ShipSpawner){
					ShipSpawner colt = (ShipSpawner) t;
					BasicShip c = colt.getShip();
					if (c != null){
						// The launch counts as destroyedBy, not killedBy, for any nemesis present.
						killedByEvent(false);
						EntityManager.instance.addEntity(c);
						c.setTargetIndex(-123120);
						getActiveShip().removeItem(t);
						if (partnerMode){
							setPartnerMode(false, null);
						}
							
						c.getInventory().addShields(getActiveShip().getInventory().getShieldCount());
						c.getInventory().addUpgrades(getActiveShip().getInventory().getUpgradeCount());
						Array<SpaceShip> follows = getActiveShip().getFollowers();
						if (follows != null){
							for (SpaceShip best : follows){
								c.addFollower2(best);
							}
						}
						escapeShip = c;
						escapeShip.setListener(this);
						escapeShip.getMotor().setListener(this);
						escapeShip.getMotor().setAttribute(JumpItemData$ItemAttribute.FTLDistance, 1);
						escapeShip.getMotor().initialize();
						c.getInventory().setListener(radar);
						showNote("Escape ship launched", new CameraFollowAction(this));
						return;
					}
				}
			}
			
			gameOver();
		}
	}

	/**
	 * For every ship in the active ship's sector whose assigned AI belongs to a sector with a
	 * nemesis spawn event, it adds one to that nemesis's killedBy or destroyedBy count and shows a
	 * note. Several such ships each count.
	 */
	private static void killedByEvent(boolean defeat) {
		Array<SpaceShip> factions = getActiveShip().getJumpSector().getContent().getShips();
		for (SpaceShip ship : factions){
			if (ship instanceof BasicShip){
				BasicShip bc = (BasicShip)ship;
				ShipAiState v= bc.getAiScript();
				if (v != null && v.isAssigned()){
					JumpSector zone = v.sector;
					if (zone != null){
						SpawnFactory f = ((SectorRadar)zone.getContent()).getEvent();
						if (f != null){
							NemesisFactoryAi$NemesisType nType = f.getNemesisType();
							if (nType != null){
								if (defeat){
									JumpGame.saveGame.getGame().getNemesisStats(nType).killedBy += 1;
									showNote("Killed by " + nType.getName(), null );
								} else{
									JumpGame.saveGame.getGame().getNemesisStats(nType).destroyedBy += 1;
									showNote("Destroyed by " + nType.getName(), null );
								}
							}
						}
					}
				} 
			} 
		} 
	}
	
	//called when the map is cleared
	protected void endGame() {
		shipsToRestore = new Array<SpaceShip>();
		Array<SpaceShip> factions = this.playerShip.getJumpSector().getContent().getShips();
		for (SpaceShip ship : factions){
			shipsToRestore.add(ship);
		}
		finishGame(true);
		JumpGame.saveGame.getGame().gameWon(true);
		TransitionScreen.isTransitioning = false;
	}
	
	private boolean gameOverShown;
	/**
	 * Runs once per run; gameOverShown is reset in onDeactivate. It focuses the camera on the
	 * wreck, counts nemesis kills and records a loss.
	 */
	protected void gameOver() {
		if (gameOverShown) return;
		gameOverShown = true;
		mapController.focus(getActiveShip().getX(), getActiveShip().getY(), 1);
		killedByEvent(true);
		JumpGame.saveGame.getGame().gameWon(false);
		
		showLocalizedNote("gameover", new GameOverAction(this) );
		TransitionScreen.isTransitioning = true;
		
		if (this.tutorialHelper != null) this.tutorialHelper.stop();
	}

	/**
	 * Stores play time in whole seconds, truncated, and the final shield count in the stats. After
	 * a win on map 1 to 3 or in endless mode, the state is saved as "game_tmp" with atEnd 1. The
	 * "game" slot is always deleted.
	 */
	protected void finishGame(boolean won) {
		JumpGame.saveGame.getGame().stats.timeSeconds = (int) elapsedTime;
		JumpGame.saveGame.getGame().allTime.add(JumpGame.saveGame.getGame().stats);
		JumpGame.saveGame.getGame().stats.scrap = getActiveShip().getInventory().getShieldCount();
		
		if (won){
			boolean episode1 = JumpGame.saveGame.getGame().mapCount <= 3;
			if (episode1 || JumpGame.saveGame.getGame().isEndless()){
				saveGame("game_tmp");
				JumpGame.saveGame.getGame().atEnd = 1;
			}
		}
		
		JumpGame.saveGame.getGame().g = 0;
		JumpGame.saveGame.save();
		SaveGame.delete("game");
		if (!JumpGame.saveGame.isTraining()){
			Game.getInstance().getAnalytics().increment("user", "endGame");
		}
		resetCounters();
		if (this.tutorialHelper != null) this.tutorialHelper.stop();
		
		//now just exit this game 
		starMap.clearSectors();
		updateGame();
	}
	/**
	 * Only moves the camera focus to the ship's position.
	 */
	public static void spawnExplosion(SpaceShip owner) {
		instance.mapController.focus(owner.getX(), owner.getY(), 1);
	}

	/**
	 * A dead player without an escape ship finishes the run as lost and stays in this state.
	 * Otherwise the game is saved and play returns to the main state; with no player ship, it
	 * returns without saving.
	 */
	public final void checkGameEnd() {
		if (playerShip != null){
			if (playerShip.getHealth() <= 0 && !hasEscapeShip()){
				finishGame(false);
				return;
			} else{
				saveAndExit();
			}
		}
		if (this.tutorialHelper != null) this.tutorialHelper.stop();
		Game.getInstance().changeState("main");
		starMap.clearSectors();
	}
	/**
	 * Stores the floating items with the player's sector, then saves to the "game" slot.
	 */
	public final void saveAndExit(){
		if (playerShip != null) {
			playerShip.getJumpSector().getContent().setItems(entityManager.getItems());
		}
		saveGame("game");
	}

	public static JumpSector getLastSector(){
		return lastSector;
	}
	
	/**
	 * Needs escapeShip. The escape ship's painter moves onto the target ship, and the target is
	 * disabled. Pause and speed are reset through their HUD buttons before NewCommandShipAction is
	 * submitted.
	 */
	public final void enterShip(final BasicShip basic) {
		final BasicShip front = escapeShip;
		front.getShipMover().halt();
		front.getShipMover().jumpTo(basic.getX(), basic.getY());//just move the painter
		basic.getShipMover().setEnabled(false);
		basic.getShipMover().halt();
		basic.setActive(false);
		
		hudScreen.setVisible(true);
		if (paused){
			hudScreen.getButton(JumpHud.HudButton.Pause).getClickListener().clicked();
		}
		if (gameSpeed != 1){
			Widget button = hudScreen.getButton(JumpHud.HudButton.Speed1X);
			if (button != null) button.getClickListener().clicked();
		}
		
		NewCommandShipAction a = new NewCommandShipAction(this, front, basic);
		scheduler.submit(a);
	}

	public final boolean hasEscapeShip() {
		return escapeShip != null;
	}

	/**
	 * The ship must be a BasicShip; its motor gets the same setup as a launched escape ship.
	 */
	public final void setEscapeShip(SpaceShip ship2) {
		escapeShip = (BasicShip) ship2;
		escapeShip.setListener(this);
		escapeShip.getMotor().setListener(this); // a loaded escape ship's drive charge frees the map button
		escapeShip.getMotor().setAttribute(JumpItemData$ItemAttribute.FTLDistance, 1);
		escapeShip.getMotor().initialize();
	}

	/**
	 * FTLCharged enables the Map button and FTLRESET disables it; EMPD changes nothing here.
	 */
	@Override public final void onMotorEvent(Motor$MotorEvent event) {
		if (event == Motor$MotorEvent.FTLCharged){
			hudScreen.setButtonEnabled(JumpHud.HudButton.Map, true);
		} else if(event == Motor$MotorEvent.EMPD){
			
		} else if (event == Motor$MotorEvent.FTLRESET){
			hudScreen.setButtonEnabled(JumpHud.HudButton.Map, false);
		}
	}
	
	public final BaseScreen getUpgradeScreen(){
		return this.upgradeScreen;
	}
	
	public final BaseScreen getFormationScreen(){
		return this.formationScreen;
	}
	
	/**
	 * Counts as transitioning until a map controller exists.
	 */
	public final boolean isSectorTransitioning() {
		return mapController==null? true : mapController.isTransitioning();
	}
	
	public final Renderer getRenderer(){
		return this.renderer;
	}
}
