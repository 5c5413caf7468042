/*
 * Keeps a jump game's sector map: its sectors, the links drawn between them, the active missions,
 * a fog-of-war visit grid and the camera offset used to draw and pick sectors. generateMap builds
 * sectors from map data and queues their start spawns on the scheduler. load rebuilds sectors from
 * XML through scheduled sector and map load tasks, and save writes them back. Sector, ship and
 * item events pass through triggerEvent, triggerShipEvent and triggerItemEvent to the map trigger,
 * the sector trigger, mission parameters and listeners. checkMissions turns finished or failed
 * missions into queued popups.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.Timeline;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.LocalizedText;
import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.jump.ai.TravelPlan;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.data.Maps.GameMap;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.data.Maps$RewardEventTrigger;
import fi.braretec.jump.data.Maps$SpawnFactoryItem;
import fi.braretec.jump.data.Maps$TriggedEvent;
import fi.braretec.jump.data.Maps$TriggedEventType;
import fi.braretec.jump.data.Maps$Trigger;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.data.Missions$DeliverItemParameter;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions.MissionTrigger;
import fi.braretec.jump.data.Missions$ParameterType;
import fi.braretec.jump.data.Missions$ShipParameter;
import fi.braretec.jump.data.Rewards.ItemReward;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.data.Spawns.ItemSpawn;
import fi.braretec.jump.data.Spawns.ShipSpawn;
import fi.braretec.jump.data.Spawns.Spawn;
import fi.braretec.jump.data.Spawns.Spawnable;
import fi.braretec.jump.data.Spawns.WavesSpawn;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DialogPopup.DialogPopupType;
import fi.braretec.jump.hud.HintScreen;
import fi.braretec.jump.hud.JumpHud;
import fi.braretec.jump.hud.ShieldEffect;
import fi.braretec.space.SceneNode;
import fi.braretec.space.TractorBeam;
import fi.braretec.space.TractorEntry;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ItemListener;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.Shield;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.EntityListener;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector$Marker;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.Minimap;
import fi.braretec.space.map.SectorOccupant;
import fi.braretec.space.map.SectorSource;
import fi.braretec.space.map.SpaceMap;
import fi.braretec.space.map.Updateable;
import fi.braretec.utils.CameraListener;
import fi.braretec.utils.DeferredTask;
import fi.braretec.utils.TouchController;
import fi.braretec.utils.XmlNode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Rewards;
import fi.braretec.jump.data.Spawns;
import fi.braretec.jump.data.Maps;

public final class StarMap
  implements DataSerializer, InputListener, ItemListener, EntityListener, SectorSource, CameraListener
{
  protected FrameAnimation backgroundAnim;
  protected FrameAnimation overlayAnim;
  /**
   * Static, so every StarMap shares the fog cell size. computeBounds resets it to 64 by 32 before
   * sizing visitGrid, and draw, sampleGrid and markVisited map positions to cells with the same
   * sizes.
   */
  private static int gridCellWidth = 64;
  private static int gridCellHeight = 32;
  /**
   * Also static. markVisited overwrites both radii with 3 and 2 on each call, and markSectorArea
   * reads revealRadius for the circle it stamps around a sector.
   */
  private static int revealRadius = 5;
  private static int revealRadiusSmall = 3;
  /**
   * Camera zoom, kept between 1 and 3 by scrolled. draw applies it to the background camera and
   * onPan multiplies drag deltas by it.
   */
  private float zoom = 1.0F;
  protected final Array<JumpSector> sectors = new Array(30);
  JumpSector currentSector;
  /**
   * Links whose visible flag is set were added by connectNearby and are the ones
   * removeTemporaryLinks drops. rebuildLinks adds links with the flag left as JumpLine sets it.
   */
  protected Array<JumpLine> links = new Array();
  Array<Missions$Mission> missions = new Array();
  /**
   * Camera offset in screen units. draw folds it into the matrices when they are rebuilt, and
   * onPan then keeps the matrices and these values moving together. touchUp and sectorAt subtract
   * it to turn screen points into map points.
   */
  protected float cameraX;
  protected float cameraY;
  /**
   * A null screenMatrix is the signal for draw to rebuild all three matrices. scrolled and
   * onResize clear it so the next frame picks up the new zoom or screen size.
   */
  protected Matrix4 screenMatrix;
  protected Matrix4 savedMatrix;
  /**
   * Both listener arrays are created only by clearSectors or load, so adding listeners or firing
   * events before one of those has run finds a null array.
   */
  private Array<TriggerListener> listeners;
  protected TouchController input = new TouchController(this);
  /**
   * Filled by computeBounds. After it runs, boundLeft and boundTop hold the magnitude of the left
   * and top edge when that edge was negative, while gridOriginX and gridOriginY keep the signed
   * fog grid origin.
   */
  protected int boundLeft;
  protected int boundTop;
  protected int boundRight;
  protected int boundBottom;
  protected int gridOriginY;
  protected int gridOriginX;
  protected String mapName;
  protected Matrix4 cameraMatrix;
  protected JumpSector selectedSector;
  protected SectorListener selectionListener;
  private boolean linksInitialized;
  private Maps$Trigger<Maps$TriggerType> mapTrigger;
  Array<MissionListener> missionListeners;
  private boolean missionFailed;
  private float turnTimer;
  /**
   * Futures of the spawn tasks queued by generateMap. waitForLoaders sets this to null, so a null
   * value means no spawn work is pending.
   */
  private Array<Future<Void>> pendingLoads;
  boolean loading;
  private JumpAI ai;
  private int aiTurns;
  StarMapLoadSimEventListener loadSimCallback;
  private boolean loadingDone;
  private boolean sectorCleared;
  SpawnFactoryHolder pendingSpawn;
  private boolean interactionLocked;
  /**
   * Id counters handed out by nextSpawnId, nextLootId, nextItemId and startMission. All four are
   * written by save and restored by load, so ids keep counting across a saved game.
   */
  private int spawnIdCounter;
  private int lootIdCounter;
  private int itemIdCounter;
  JumpSector endSector;
  /**
   * Both key sets exist only while save runs. registerCustomItem ignores calls made while the item
   * set is null.
   */
  private HashSet<String> customItemKeys;
  private HashSet<String> customLoadoutKeys;
  /**
   * Seconds left for the camera to ease toward cameraFocusSector in update. A negative value means
   * no focus move is active.
   */
  private float cameraFocusTime;
  private JumpSector cameraFocusSector;
  private int missionIdCounter;
  /**
   * Reset by load, which adds one to pendingLoadCount for each sector load task and one more for
   * the map load task.
   */
  int pendingSectorLoads;
  int pendingLoadCount;
  /**
   * Created on first use by triggerEvent and enqueued again on later events rather than rebuilt.
   */
  private DeferredTask<Void> clearCheck;
  private int idleTurns;
  /**
   * Set while the current sector still has hostiles. It gates checkSectorCleared and makes tick
   * count turnTimer down.
   */
  private boolean clearPending;
  private boolean fogEnabled;
  /**
   * Fog values per cell, indexed [x][y], from 0 (hidden) to 100 (fully revealed). The stamping
   * code only raises a value, so revealed cells stay revealed until computeBounds allocates a new
   * grid.
   */
  private int[][] visitGrid;
  private float fogOffsetX;
  private float fogOffsetY;
  private SceneNode enemySide;
  Array<SpawnFactoryHolder> spawnItems = new Array();
  /**
   * Packed colour bits as produced by Color.toFloatBits, passed straight to JumpLine.update by
   * selectSector and highlightLink.
   */
  protected float dimLinkColor = new Color(1.0F, 1.0F, 1.0F, 0.4F).toFloatBits();
  protected float highlightLinkColor = new Color(1.0F, 1.0F, 1.0F, 1.0F).toFloatBits();
  /**
   * Screen size cached at construction and refreshed by onResize. draw, onPan and update read
   * these values rather than querying Gdx each time.
   */
  private int screenWidth = Gdx.graphics.getWidth();
  private int screenHeight = Gdx.graphics.getHeight();
  private boolean panLimited = true;

  /**
   * Called with the player's answer to a presented mission. Only an accepted mission has its
   * parameters activated and is added to missions, where checkMissions and the sector events can
   * reach it. In both cases the mission trigger fires first with the current sector, then the
   * mission listeners are told. missionListeners must already exist.
   */
  void onMissionAnswered(Missions$Mission mission, boolean accepted) {
    if (accepted) {
      for (Missions$MissionParameter parameter : mission.getParams().getParams()) {
        parameter.activateParam();
      }
      this.missions.add(mission);
      if (mission.getTrigger() != null) {
        mission.getTrigger().trigger(Missions.MissionTrigger.onAccept, this.currentSector);
      }
      for (MissionListener listener : this.missionListeners) {
        listener.missionEvent(Missions.MissionTrigger.onAccept, mission);
      }
    } else {
      if (mission.getTrigger() != null) {
        mission.getTrigger().trigger(Missions.MissionTrigger.onDecline, this.currentSector);
      }
      for (MissionListener listener : this.missionListeners) {
        listener.missionEvent(Missions.MissionTrigger.onDecline, mission);
      }
    }
  }

  public final void setSelectionListener(SectorListener listener) {
    this.selectionListener = listener;
  }

  /**
   * Ends the turn in every sector's content and calls removeTriggedEvents on each sector trigger
   * and on the map trigger. It then runs markVisited so the fog reflects sectors visited during
   * the turn.
   */
  public final void endTurn2() {
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector = (JumpSector)iterator.next();
      sector.getContent().endTurn();
      Maps$Trigger<Maps$TriggerType> trigger = sector.getTrigger();

      if (trigger != null) {
        trigger.removeTriggedEvents();
      }
    }

    if (this.mapTrigger != null) {
      this.mapTrigger.removeTriggedEvents();
    }
    markVisited();
  }

  /**
   * Moves ships between sectors, then counts down turn-limited missions before checkMissions runs.
   * A mission that moves from 0 to -1 turns left therefore fails within this same call, because
   * checkMissions treats a negative count as failure.
   */
  public final void jumpShips2()
  {
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector = (JumpSector)iterator.next();
      sector.getContent().jumpShips();
    }

    iterator = this.missions.iterator();

    while (iterator.hasNext()) {
      Missions$Mission mission = (Missions$Mission)iterator.next();

      if (mission.hasTurnLimit())
      {
        mission.decrementTurnsLeft();
      }
    }
    checkMissions();
  }

  @Override
  public final void save(XmlNode node)
  {
    if (this.enemySide != null) {
      node.setAttribute("es", this.enemySide.getName());
    }
    // The key sets are created before missions and sectors are saved. The loadout and item loops
    // at the end write only the keys registered in the meantime, which is why those two loops run
    // after the sector loop even though their parent nodes are created here.
    this.customItemKeys = new HashSet<>();
    this.customLoadoutKeys = new HashSet<>();
    XmlNode customMissions = node.createChild("cm");

    for (Map.Entry<String, XmlNode> entry : JumpDataParser.getCustomMissions()) {
      customMissions.addChild(entry.getValue());
    }

    XmlNode loadouts = node.createChild("cl");
    XmlNode items = node.createChild("ci");

    if (this.endSector != null) {
      node.setAttribute("end", this.endSector.getId());
    }
    // Counters are stored as plain attributes so load can restore them with a default of 0 when
    // they are absent.
    node.setAttribute("sp", this.spawnIdCounter);
    node.setAttribute("li", this.lootIdCounter);
    node.setAttribute("it", this.itemIdCounter);
    node.setAttribute("mnid", this.missionIdCounter);

    XmlNode activeMissions = node.createChild("am");

    // Each active mission is stored by its id plus whatever values the mission saves itself, under
    // an "m" node.
    for (Missions$Mission mission : this.missions) {
      XmlNode m = activeMissions.createChild("m");
      m.setAttribute("mid", mission.getId());
      mission.saveValues(m);
    }

    XmlNode sectorNodes = node.createChild("sec");

    if (this.currentSector != null) {
      node.setAttribute("c", this.currentSector.getId());
    }

    // The sector type name goes into "t" because load uses it with Type.valueOf to choose the type
    // before the sector reads the rest of its node.
    for (JumpSector sector : this.sectors) {
      XmlNode child = sectorNodes.createChild("s");
      child.setAttribute("t", sector.getType().toString());
      sector.save(child);
    }

    // Only loadouts whose key is in customLoadoutKeys are written. The design id is stored beside
    // the loadout's own data so load can restore it.
    for (Map.Entry<String, ShipData> entry : JumpDataParser.getCustomLoadouts()) {
      String id = entry.getKey();

      if (this.customLoadoutKeys.contains(id)) {
        XmlNode npc = loadouts.createChild(entry.getKey());

        entry.getValue().save(npc);
        npc.setAttribute("ship", entry.getValue().getDesignId());
      }
    }

    for (Map.Entry<String, JumpItemData$ItemData> entry : JumpDataParser.getCustomItems()) {
      String key = entry.getKey();

      if (this.customItemKeys.contains(key)) {
        XmlNode child = items.createChild(key);

        entry.getValue().save(child);
      }
    }
    // Dropping the sets back to null makes registerCustomItem a no-op again once save has
    // finished.
    this.customItemKeys.clear();
    this.customItemKeys = null;
    this.customLoadoutKeys.clear();
    this.customLoadoutKeys = null;
  }

  @Override
  public final void load(XmlNode node) {
    // A null node leaves the map as it was. Otherwise every piece of state below is replaced.
    if (node != null)
    {
      // The enemy side is looked up by the stored name, with "t" used as the name when the
      // attribute is absent.
      this.enemySide = SideRegistry.findSide(node.getAttribute("es", "t"));
      this.pendingSectorLoads = 0;
      this.pendingLoadCount = 0;
      SectorOccupantLoader.clearCache();

      XmlNode customMissions = node.getChildNamed("cm");

      // Custom missions are registered with the parser before any sector is loaded, keyed by each
      // packet's "id" attribute.
      if (customMissions.hasChildren())
      {
        for (XmlNode packet : customMissions.getFirstChild()) {
          JumpDataParser.addMission(packet.getAttribute("id"), packet);
        }
      }

      XmlNode loadouts = node.getChildNamed("cl");

      if ((loadouts != null) && (loadouts.hasChildren()))
      {
        for (XmlNode packet : loadouts.getFirstChild()) {
          ShipData data = new ShipData();

          data.load(packet);

          // A loadout packet is registered only when it carries attributes. Its node name serves
          // as the registry key, the base name and the owner id.
          if (packet.hasAttributes()) {
            data.setDesignId(packet.getInt("ship"));
            JumpDataParser.addCustomLoadout(packet.getName(), data);
            data.setBaseName(packet.getName());
            data.setOwnerId(packet.getName());
          }
        }
      }

      XmlNode items = node.getChildNamed("ci");

      if ((items != null) && (items.hasChildren()))
      {
        // Each custom item is parsed from its packet, renamed to its node name, and registered
        // under that name.
        for (XmlNode packet : items.getFirstChild()) {
          JumpItemData$ItemData data = JumpItemData.parse(packet);

          data.setId(packet.getName());
          JumpDataParser.addCustomItem(packet.getName(), data);
        }
      }

      this.spawnIdCounter = node.getInt("sp", 0);
      this.lootIdCounter = node.getInt("li", 0);
      this.itemIdCounter = node.getInt("it", 0);
      this.missionIdCounter = node.getInt("mnid", 0);
      // The sector and mission lists and both listener arrays are emptied before loading, so any
      // listeners added earlier are dropped. loading is cleared so tick does not run the pre-play
      // simulation for a loaded game.
      this.sectors.clear();
      this.missions.clear();
      this.missionFailed = false;
      this.listeners = new Array();
      this.missionListeners = new Array();
      this.loading = false;
      String endId = node.getAttribute("end");
      String currentId = node.getAttribute("c");
      XmlNode sectorNodes = node.getChildNamed("sec");

      if ((sectorNodes != null) && (sectorNodes.hasChildren()))
      {
        for (XmlNode sectorNode : sectorNodes.getFirstChild()) {
          JumpSector.Type type;

          try
          {
            // A missing or unknown type name makes valueOf throw, and the sector then falls back
            // to Normal.
            type = JumpSector.Type.valueOf(sectorNode.getAttribute("t"));
          }
          catch (Exception exception) {
            type = JumpSector.Type.Normal;
          }
          JumpSector sector = new SectorView(type);
          sector.setSectorMap(this);
          // Each sector is built as a SectorView and attached to this map here, but its content is
          // read later by a SectorLoadTask on the scheduler. pendingLoadCount tracks how many such
          // tasks were submitted: one per sector plus one for the map task below.
          this.pendingLoadCount += 1;
          GameState.instance.scheduler.submit(new SectorLoadTask(this, sector, sectorNode, currentId, endId));
        }
      }

      this.pendingLoadCount += 1;
      XmlNode activeMissions = node.getChildNamed("am");
      // The active missions node is handed to a MapLoadTask rather than read inline.
      GameState.instance.scheduler.submit(new MapLoadTask(this, activeMissions));
    }
  }

  public final void draw(SpriteBatch batch, Array<JumpPathEffect> paths, ShieldEffect shieldEffect)
  {
    // Matrices are rebuilt lazily. The camera is centred on the screen with the current zoom, and
    // the batch's own projection is copied twice: screenMatrix for map content and savedMatrix to
    // restore at the end. Both the camera and screen matrices are then shifted by the stored
    // camera offset.
    if (this.screenMatrix == null) {
      OrthographicCamera camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

      camera.translate(Gdx.graphics.getWidth() / 2.0F, Gdx.graphics.getHeight() / 2.0F, 0.0F);
      camera.zoom = this.zoom;
      camera.update();
      this.cameraMatrix = camera.combined;
      this.screenMatrix = batch.getProjectionMatrix().cpy();
      this.savedMatrix = batch.getProjectionMatrix().cpy();
      this.cameraMatrix.translate(this.cameraX, this.cameraY, 0.0F);
      this.screenMatrix.translate(this.cameraX, this.cameraY, 0.0F);
    }

    batch.setPackedColor(PartGroup.WHITE_BITS);
    batch.setProjectionMatrix(this.cameraMatrix);
    // Ratio of the virtual width and height in Settings2 to the real screen size. It converts
    // cameraX and cameraY into real pixels for the tile stepping below.
    float f1 = (float)Settings2.width / Gdx.graphics.getWidth();
    float f2 = (float)Settings2.height / Gdx.graphics.getHeight();
    // Counts whole 128-pixel background tiles scrolled so far. Example with a ratio of 1 and
    // cameraX of 300: stepsX is 2, so the first column starts at -3*128-256 = -640. The loops then
    // cover the screen plus three extra tiles on each side.
    int stepsX = (int)(this.cameraX / f1 / 128.0F);
    int stepsY = (int)(this.cameraY / f2 / 128.0F);
    // At a screen width of 1280, countX is 13, so columns -3 through 12 are drawn: 16 tiles
    // across.
    int countX = (int)(this.screenWidth / 128) + 3;
    int countY = (int)(this.screenHeight / 128) + 3;

    if (this.backgroundAnim != null) {
      for (int x = -3; x < countX; x++) {
        for (int y = -3; y < countY; y++) {
          this.backgroundAnim.draw(0.0F, 
            x * 128 - stepsX * 128, 
            y * 128 - stepsY * 128, 1.0F, 0.0F, batch);
        }
      }
    }
    // From here on everything is drawn in screen space. The draw order puts links under shield
    // particles, sectors over both, then jump paths, with the fog overlay last so it covers them
    // all.
    batch.setProjectionMatrix(this.screenMatrix);

    for (int x = 0; x < this.links.size; x++) {
      JumpLine line = (JumpLine)this.links.get(x);

      line.draw(batch);
    }

    if (shieldEffect != null) {
      shieldEffect.renderParticles(batch);
    }

    for (int i = 0; i < this.sectors.size; i++) {
      JumpSector sector = (JumpSector)this.sectors.get(i);
      sector.draw(batch);
    }

    if (paths != null) {
      for (int x = 0; x < paths.size; x++) {
        JumpPathEffect path = (JumpPathEffect)paths.get(x);
        path.draw(batch);
      }

    }

    // Fog of war: cells that are not fully revealed are covered by the overlay
    if ((this.fogEnabled) && (this.overlayAnim != null)) {
      // The starting cell is two cells left of and above the camera offset. At least 1280 by 920
      // pixels are covered, plus spare cells: 1280/64+5 = 25 columns and 920/32+6 = 34 rows at the
      // default cell size.
      int scaleX = gridCellWidth;
      int scaleY = gridCellHeight;
      int offY = (int)(this.cameraX / scaleX) + 2;
      int offY2 = (int)(this.cameraY / scaleY) + 2;
      int gridXMax = this.boundRight - this.gridOriginX;
      int gridYMax = this.boundBottom - this.gridOriginY;
      int visibleW = Math.max(this.screenWidth, 1280);
      int visibleH = Math.max(this.screenHeight, 920);
      int cellsX = visibleW / scaleX + 5;
      int cellsY = visibleH / scaleY + 6;

      for (int iX = 0; iX < cellsX; iX++) {
        float worldX = iX * scaleX - offY * scaleX;
        int mapX = (int)worldX;

        // The world x is turned into a grid column the same way sampleGrid does it, so the overlay
        // and hit tests agree on which cells are revealed.
        if (this.gridOriginX < 0) mapX -= this.gridOriginX;
        int gridX = (int)((float)mapX / gridXMax * this.visitGrid.length);

        for (int iY = -2; iY < cellsY - 2; iY++) {
          float worldY = iY * scaleY - offY2 * scaleY;
          int mapY = (int)worldY;

          if (this.gridOriginY < 0) mapY -= this.gridOriginY;
          int gridY = (int)((float)mapY / gridYMax * this.visitGrid[0].length);
          boolean visible = true;
          float alpha = 1.0F;

          // Cells outside the grid stay fully fogged at alpha 1. A value of 100 or more skips the
          // overlay, and a smaller value fades it: a value of 40 draws it at alpha 0.6.
          if ((gridX >= 0) && (gridX < this.visitGrid.length) && (gridY >= 0) && (gridY < this.visitGrid[gridX].length))
          {
            int val = this.visitGrid[gridX][gridY];
            if (val >= 100) {
              visible = false;
            } else {
              alpha = 1.0F - val / 100.0F;
            }
          }
          if (visible) {
            batch.setColor(1.0F, 1.0F, 1.0F, alpha);
            this.overlayAnim.draw(0.0F, worldX, worldY, 1.0F, 0.0F, batch);
          }
        }
      }
    }
    // Restores the projection the batch had before draw was first called, so later drawing is not
    // offset by the map camera.
    batch.setProjectionMatrix(this.savedMatrix);
  }

  /**
   * Wraps the single timeline in a fresh BoneAnimation and keeps the built frame animation for
   * tiling in draw.
   */
  public final void setBackground(Timeline time) {
    BoneAnimation ba = new BoneAnimation("");

    ba.getData().addTimeline(time);
    ba.reset();
    this.backgroundAnim = ba.buildAnimation();
  }

  public final void setOverlay(FrameAnimation a) {
    this.overlayAnim = a;
  }

  @Override
  public final void mouseMoved(int x, int y)
  {
  }

  /**
   * Each scroll step changes zoom by a whole unit, clamped to 1 through 3. Clearing screenMatrix
   * makes draw rebuild the matrices with the new zoom.
   */
  @Override
  public final void scrolled(int amount)
  {
    this.screenMatrix = null;
    this.zoom += amount;

    if (this.zoom < 1.0F) {
      this.zoom = 1.0F;
    }
    if (this.zoom > 3.0F)
      this.zoom = 3.0F;
  }

  @Override
  public final void touchDown(float x, float y, int pointer, int button)
  {
    this.input.touchDown(x, y, pointer, button);
  }

  @Override
  public final void touchDragged(float x, float y, int pointer)
  {
    // Dragging cancels any camera focus in progress, so update stops easing toward the focused
    // sector.
    this.input.touchDragged(x, y, pointer);
    this.cameraFocusTime = -1.0F;
  }

  @Override
  public final void touchUp(float x, float y, int pointer, int button)
  {
    this.input.touchUp(x, y, pointer, button);
    // Converts the touch to map coordinates and takes the first sector whose hit test passes. When
    // fog is on, a sector is skipped if the grid value at the touched point is 0. Any non-zero
    // value counts as revealed.
    float x1 = x - this.cameraX;
    float y1 = y - this.cameraY;
    Iterator iterator = this.sectors.iterator();

    JumpSector target;
    do
    {
      if (!iterator.hasNext()) {
        target = null;

        break;
      }

      target = (JumpSector)iterator.next();
    }
    while ((!target.hitTest(x1, y1)) || (
      (this.fogEnabled) && 
      (sampleGrid(x1, y1) == 0)));

    // Tapping empty space or the already selected sector leaves the selection unchanged.
    if (target != this.selectedSector)
    {
      if (target != null)
        selectSector(target);
    }
  }

  /**
   * Uses the same hit rule as touchUp, but only returns the sector and does not select it.
   */
  public final JumpSector sectorAt(float x, float y)
  {
    float x1 = x - this.cameraX;
    float y1 = y - this.cameraY;
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector = (JumpSector)iterator.next();
      if ((sector.hitTest(x1, y1)) && (
        (!this.fogEnabled) || (sampleGrid(x1, y1) != 0))) {
        return sector;
      }
    }
    return null;
  }

  /**
   * Samples the grid at the sector's own position, so a partly faded cell (value above 0) already
   * counts as not hidden.
   */
  public final boolean isHiddenByFog(JumpSector sector) {
    if (!this.fogEnabled) return false;
    return sampleGrid(sector.getPos().x, sector.getPos().y) == 0;
  }

  /**
   * Clears every sector's selected flag before setting the new one, so at most one sector shows as
   * selected. Links are then recoloured. With no selection, flagged links turn blue and the rest
   * are dimmed. With a selection, the link joining it to the current sector in either direction is
   * highlighted, other flagged links turn light grey and the rest are dimmed.
   */
  public final void selectSector(JumpSector newSelection) {
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector = (JumpSector)iterator.next();
      sector.setSelected(false);
    }

    if (newSelection != null) {
      newSelection.setSelected(true);
    }
    this.selectedSector = newSelection;

    iterator = this.links.iterator();

    while (iterator.hasNext()) {
      JumpLine line = (JumpLine)iterator.next();
      if (this.selectedSector == null) {
        if (line.visible)
          line.update(Color.BLUE.toFloatBits());
        else {
          line.update(this.dimLinkColor);
        }
      }
      else if (((line.target == newSelection) && (line.source == this.currentSector)) || (
        (line.source == newSelection) && (line.target == this.currentSector))) {
        line.update(this.highlightLinkColor);
      } else if (line.visible)
        line.update(Color.LIGHT_GRAY.toFloatBits());
      else {
        line.update(this.dimLinkColor);
      }

    }

    // The listener hears only non-null selections.
    if (this.selectionListener != null) {
      if (this.selectedSector != null)
        this.selectionListener.onSector(this.selectedSector);
    }
  }

  public final void highlightLink(JumpSector sector1, JumpSector sector2)
  {
    Iterator iterator = this.links.iterator();

    while (iterator.hasNext()) {
      JumpLine link = (JumpLine)iterator.next();

      // Links are stored with a direction, so both orders are checked.
      if (((link.source == sector1) && (link.target == sector2)) || (
        (link.source == sector2) && (link.target == sector1)))
        link.update(this.highlightLinkColor);
    }
  }

  @Override
  public final void onPan(float dx, float dy)
  {
    // The drag delta is scaled by zoom so a drag covers more map when zoomed out.
    float x = dx * this.zoom;
    float y = dy * this.zoom;
    float newX = this.cameraX - x;
    float newY = this.cameraY - y;
    int limitHeight = this.screenHeight;
    int limitWidth = this.screenWidth;
    int vY = (int)Math.min(500.0F, limitHeight * 0.7F);
    int vX = (int)Math.min(640.0F, limitWidth * 0.5F);

    // Each limit blocks movement in one direction only, so the camera can always pan back toward
    // the map. Example: with boundTop 500, cameraY 590 and y of -20, newY is 610, which is past
    // 600, so y becomes 0. The lower limit keeps a band of the screen height in view: vY is 500 at
    // a 720-pixel height, since 0.7*720 = 504.
    if (this.panLimited) {
      if (newY > this.boundTop + 100) {
        if (y < 0.0F)
          y = 0.0F;
      }
      else if ((newY < -(this.boundBottom - vY)) && 
        (y > 0.0F)) {
        y = 0.0F;
      }

      if (newX > this.boundLeft + 100) {
        if (x < 0.0F)
          x = 0.0F;
      }
      else if ((newX < -(this.boundRight - vX)) && 
        (x > 0.0F)) {
        x = 0.0F;
      }
    }
    this.cameraX -= x;
    this.cameraY -= y;

    // When the matrices exist, they are translated by the same step so draw need not rebuild them.
    // The background camera step is converted by the virtual-to-real ratio. When the matrices are
    // null, draw rebuilds them from cameraX and cameraY.
    if (this.screenMatrix != null) {
      float f1 = (float)Settings2.width / Gdx.graphics.getWidth();
      float f2 = (float)Settings2.height / Gdx.graphics.getHeight();

      this.cameraMatrix.translate(-x / f1, -y / f2, 0.0F);
      this.fogOffsetX -= x / f1;
      this.fogOffsetY -= y / f2;

      this.screenMatrix.translate(-x, -y, 0.0F);
    }
  }

  /**
   * Dropping all three matrices makes the next draw rebuild them for the new screen size.
   */
  public final void onResize() {
    this.screenMatrix = null;
    this.savedMatrix = null;
    this.cameraMatrix = null;
    this.screenWidth = Gdx.graphics.getWidth();
    this.screenHeight = Gdx.graphics.getHeight();
  }

  @Override
  public final void onGestureChange(Vector2 p1, Vector2 p2, boolean initial)
  {
  }

  @Override
  public final void onPinch(Vector2 p1, Vector2 p2)
  {
  }

  @Override
  public final void endDrag()
  {
  }

  @Override
  public final Array<JumpSector> getSectors()
  {
    return this.sectors;
  }

  public final JumpSector getSelectedSector() {
    return this.selectedSector;
  }

  /**
   * Blocks until every queued spawn task has finished. Failures are printed and not rethrown, so
   * the caller carries on with whatever those tasks did finish. Setting pendingLoads to null makes
   * later waits skip.
   */
  private void waitForLoaders() {
    Future future;

    for (Iterator iterator = this.pendingLoads.iterator(); iterator.hasNext(); ) {
      future = (Future)iterator.next();
      try {
        future.get();
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
    this.pendingLoads = null;
  }

  /**
   * Waits for the spawn tasks first so the sector contents it scans are complete. Markers are
   * reset on every sector before its content scan, and mission parameters set their markers after
   * all sectors are done, so mission markers are not wiped by the reset.
   */
  public final void scan2(float x, float y, JumpSector sector) {
    if (this.pendingLoads != null) {
      waitForLoaders();
    }
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector2 = (JumpSector)iterator.next();
      sector2.setMarker(JumpSector$Marker.Null);
      sector2.getContent().scan(x, y, sector);
    }

    iterator = this.missions.iterator();

    while (iterator.hasNext()) {
      Missions$Mission a = (Missions$Mission)iterator.next();
      Iterator ib = a.getParams().getParams().iterator();

      while (ib.hasNext()) {
        Missions$MissionParameter p = (Missions$MissionParameter)ib.next();
        p.setMissionMarkers();
      }
    }
  }

  /**
   * Removes exactly the links flagged by connectNearby, using the iterator's remove so the scan
   * stays valid.
   */
  public final void removeTemporaryLinks()
  {
    Iterator iterator = this.links.iterator();

    while (iterator.hasNext()) {
      JumpLine line = (JumpLine)iterator.next();

      if (line.visible)
        iterator.remove();
    }
  }

  /**
   * range is compared with dst2, the squared distance, so it must be squared too: a range of 40000
   * links sectors up to 200 units apart. Candidate pairs are collected first, then any pair
   * already linked in either direction is skipped, and new links are flagged so
   * removeTemporaryLinks can drop them.
   */
  public final void connectNearby(JumpSector sector, float range)
  {
    Array ts = new Array(10);
    Iterator iterator = this.sectors.iterator();
    SectorPair sectorPair;

    while (iterator.hasNext()) {
      JumpSector sector2 = (JumpSector)iterator.next();

      if ((sector != sector2) && 
        !(sector.getPos().dst2(sector2.getPos()) > range)) {
        sectorPair = new SectorPair();
        sectorPair.sectorA = sector;
        sectorPair.sectorB = sector2;
        boolean northwest = !ts.contains(sectorPair, false);

        if (northwest) ts.add(sectorPair);
      }
    }
    iterator = ts.iterator();

    boolean notFound;

    while (iterator.hasNext()) {
      sectorPair = (SectorPair)iterator.next();
      notFound = true;

      Iterator ib = this.links.iterator();

      while (ib.hasNext()) {
        JumpLine l = (JumpLine)ib.next();

        if (((l.source == sectorPair.sectorA) && (l.target == sectorPair.sectorB)) || (
          (l.source == sectorPair.sectorB) && (l.target == sectorPair.sectorA)))
        {
          notFound = false;

          break;
        }
      }
      if (notFound) {
        JumpLine line = new JumpLine(this, sectorPair.sectorA, sectorPair.sectorB);
        line.visible = true;
        this.links.add(line);
      }
    }
  }

  /**
   * Replaces every link with one per pair of sectors whose squared distance is within range. Each
   * ordered pair is tested, and SectorPair's equals decides what counts as a duplicate when the
   * pairs are collected.
   */
  public final void rebuildLinks(float range) {
    this.links.clear();
    this.linksInitialized = true;
    Array allSectors = new Array(2 * this.sectors.size);
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector = (JumpSector)iterator.next();
      allSectors.add(sector);
    }
    Array ts = new Array(this.sectors.size);
    iterator = allSectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector = (JumpSector)iterator.next();
      Iterator ib = this.sectors.iterator();

      while (ib.hasNext()) {
        JumpSector sector2 = (JumpSector)ib.next();

        if ((sector != sector2) && 
          !(sector.getPos().dst2(sector2.getPos()) > range)) {
          SectorPair sectorPair = new SectorPair();
          sectorPair.sectorA = sector;
          sectorPair.sectorB = sector2;
          boolean northwest = !ts.contains(sectorPair, false);

          if (northwest) {
            ts.add(sectorPair);
          }
        }
      }
    }
    iterator = ts.iterator();

    while (iterator.hasNext()) {
      SectorPair sectorPair = (SectorPair)iterator.next();
      this.links.add(new JumpLine(this, sectorPair.sectorA, sectorPair.sectorB));
    }
  }

  /**
   * The identity check keeps a listener from being added twice, which would otherwise deliver each
   * event to it twice.
   */
  public final void addListener(TriggerListener listener) {
    if (!this.listeners.contains(listener, true))
      this.listeners.add(listener);
  }

  public final void removeListener(TriggerListener listener) {
    this.listeners.removeValue(listener, true);
  }

  public final void addMissionListener(MissionListener listener) {
    if (!this.missionListeners.contains(listener, true))
      this.missionListeners.add(listener);
  }

  public final void setLoadSimCallback(StarMapLoadSimEventListener r) {
    this.loadSimCallback = r;
  }

  /**
   * The spawn counter is not reset here. generateMap sets it from the map data instead.
   */
  public final void resetCounters() {
    this.lootIdCounter = 0;
    this.missionIdCounter = 0;
    this.itemIdCounter = 0;
  }

  /**
   * Clears each sector's content before the sector list itself. It also gives pendingLoads a fresh
   * empty array, which generateMap fills with its spawn futures, and recreates both listener
   * arrays.
   */
  public final void clearSectors() {
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      SpaceMap ts = ((JumpSector)iterator.next()).getContent();
      if (ts != null) {
        ts.clear();
      }
    }
    this.sectors.clear();
    this.missions.clear();
    this.pendingLoads = new Array();
    this.listeners = new Array();
    this.missionListeners = new Array();
  }

  /**
   * Resets the loading state so tick runs the pre-play simulation again from turn 0 with the given
   * AI and listener. With no enemy side in the map data, trolgar is used.
   */
  public final JumpSector generateMap(Maps.GameMap map, JumpAI ai, StarMapLoadSimEventListener listener)
  {
    this.idleTurns = 0;
    this.interactionLocked = false;
    this.loading = true;
    this.loadingDone = false;
    this.pendingSpawn = null;
    this.loadSimCallback = listener;
    this.aiTurns = 0;
    this.ai = ai;
    clearSectors();
    this.missionFailed = false;
    this.enemySide = map.getEnemySide();
    if (this.enemySide == null)
      this.enemySide = SideRegistry.trolgar;
    this.spawnIdCounter = map.getSpawnId();
    this.mapName = map.getName();
    // Seeding from the map name's hash makes the sector names repeat for the same map name. The
    // prefix is two letters drawn from 'a' to 'y' (nextInt(25) stops at 24), uppercased, with a
    // dash: for example "QK-". Each sector then gets two more digits and its id, giving a name
    // such as "QK-37" followed by the id.
    Random random = new Random();
    random.setSeed(map.getName().hashCode());
    String prefix = ""+(char)(random.nextInt(25) + 97) + (char)(random.nextInt(25) + 97) + "-";
    prefix = prefix.toUpperCase();
    Iterator iterator = map.getPlacements().iterator();

    while (iterator.hasNext()) {
      Maps.MapSectorPlacement placement = (Maps.MapSectorPlacement)iterator.next();
      JumpSector sector = placement.toJumpsector();

      sector.setName(prefix + random.nextInt(10) + random.nextInt(10) + sector.getId());
      this.sectors.add(sector);
      sector.setSectorMap(this);

      // Spawn-type sectors receive their factory data, and each entry of their spawn list is
      // wrapped in a SpawnFactoryHolder kept in spawnItems. tick clears that list when loading
      // ends.
      if (sector.getType() == JumpSector.Type.Spawn) {
        Array<Maps$SpawnFactoryItem> items = placement.jumpSectorData.mapSector.getSpawnList();
        ((SectorView)sector).setFactory(placement.jumpSectorData.mapSector.getFactoryData(), this);
        Iterator i = items.iterator();

        while (i.hasNext()) {
          Maps$SpawnFactoryItem m = (Maps$SpawnFactoryItem)i.next();
          SpawnFactoryHolder holder = new SpawnFactoryHolder(this, m);
          this.spawnItems.add(holder);
        }
      }
      // Start spawns are run as scheduler tasks. Their futures go into pendingLoads so lookups can
      // wait for them.
      Iterator spawns = placement.getSpawnsAtStart().iterator();

      while (spawns.hasNext()) {
        Spawns.Spawn spawn = (Spawns.Spawn)spawns.next();
        Future<Void> task = GameState.instance.scheduler.submit(new SpawnTask(this, spawn, sector));
        this.pendingLoads.add(task);
      }
    }
    this.mapTrigger = map.getTrigger();

    this.links.clear();
    // computeBounds must run after every sector has been added, because it sizes the bounds and
    // the fog grid from their positions.
    computeBounds();
    String endSectorId = map.getEndSector();
    this.endSector = null;

    if (endSectorId != null) {
      this.endSector = getSector(endSectorId);

      if (this.endSector != null) {
        // The end sector is marked visually by switching its animation to the Special sector
        // animation.
        if ((this.endSector instanceof SectorView)) {
          ((SectorView)this.endSector).setAnim(SectorView.getAnim(JumpSector.Type.Special));
        }
      }
      else {
        System.out.println("end sector: " + endSectorId + " not found!");
      }
    }
    else
    {
      System.out.println("no end sector");
    }
    String startSectorId = map.getStartSector();
    JumpSector startSector = null;

    // Without a start id, the first sector is used. libGDX's Array.first throws when the array is
    // empty. A start id that matches no sector leaves currentSector null.
    if (startSectorId != null) {
      startSector = getSector(startSectorId);
    }
    else {
      startSector = (JumpSector)this.sectors.first();
    }
    this.currentSector = startSector;

    // Only the map trigger gets onEnter for the start sector here. The sector trigger, mission
    // parameters and listeners are not called, unlike enterSector.
    if (this.mapTrigger != null)
    {
      this.mapTrigger.trigger(Maps$TriggerType.onEnter, this.currentSector);
    }
    return startSector;
  }

  /**
   * The storm flag only chooses which numbered text the question popup shows.
   */
  public static ScreenRequest createConfirmPopup(TransitionCallback callback, boolean storm)
  {
    String str;
    DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Question);

    if (storm)
      str = JumpGame.texts.numberToText(985);
    else {
      str = JumpGame.texts.numberToText(792);
    }
    return new ScreenRequest(popup, str, 325, callback);
  }

  /**
   * checkMissions runs first, so missions already finished or failed by their own state are
   * reported and removed normally. Each remaining mission then has its parameters failed and
   * ended, its trigger's onFail fired, and a failure popup queued. onExit is fired for the current
   * sector after the list is emptied.
   */
  public final void failAllMissions(boolean rebuildLinks) {
    this.missionFailed = true;
    checkMissions();

    Iterator iterator = this.missions.iterator();

    while (iterator.hasNext()) {
      Missions$Mission mission = (Missions$Mission)iterator.next();

      Iterator ib = mission.getParams().getParams().iterator();
      while (ib.hasNext()) {
        Missions$MissionParameter parameter = (Missions$MissionParameter)ib.next();
        parameter.missionFailed();
        parameter.missionEnded();
      }
      if (mission.getTrigger() != null) {
        mission.getTrigger().trigger(Missions.MissionTrigger.onFail, this.currentSector);
      }
      BaseScreen.enqueueRequest(failMission(mission));
    }
    this.missions.clear();
    triggerEvent(Maps$TriggerType.onExit, this.currentSector);
  }

  protected final void computeBounds() {
    // Starts from sentinels of one million so the first sector sets each edge. With no sectors,
    // the sentinels stay and only the margins below are applied.
    this.boundTop = 1000000;
    this.boundLeft = 1000000;
    this.boundBottom = -1000000;
    this.boundRight = -1000000;
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector = (JumpSector)iterator.next();
      Vector2 pos = sector.getPos();
      int x = (int)pos.x;
      int y = (int)pos.y;
      if (x < this.boundLeft)
        this.boundLeft = x;
      if (x > this.boundRight)
        this.boundRight = x;
      if (y < this.boundTop)
        this.boundTop = y;
      if (y > this.boundBottom) {
        this.boundBottom = y;
      }
    }
    // Margins: 200 units left and top, with the grid origin a further 100 out, and 300 units right
    // and bottom. Example with sectors spanning x 0 to 1000 and y 0 to 600: boundLeft becomes
    // -200, gridOriginX -300 and boundRight 1300, so gridW is round(1600/64) = 25. Likewise gridH
    // is round(1200/32) = 38.
    this.boundLeft -= 200;
    this.boundTop -= 200;

    this.gridOriginX = (this.boundLeft - 100);
    this.gridOriginY = (this.boundTop - 100);

    this.boundRight += 300;
    this.boundBottom += 300;

    gridCellHeight = 32;
    gridCellWidth = 64;

    int gridW = Math.round((float)(this.boundRight - this.gridOriginX) / gridCellWidth);
    int gridH = Math.round((float)(this.boundBottom - this.gridOriginY) / gridCellHeight);

    // At least one cell per axis, so visitGrid[0] is safe to read in the mapping code.
    if (gridW <= 0) {
      gridW = 1;
    }
    if (gridH <= 0) {
      gridH = 1;
    }
    // A new int array starts at 0 everywhere, so the whole map begins fogged.
    this.visitGrid = new int[gridW][gridH];

    // From here boundLeft and boundTop hold magnitudes, which is how onPan reads them. The fog
    // code uses gridOriginX and gridOriginY instead.
    if (this.boundLeft < 0)
      this.boundLeft = -this.boundLeft;
    if (this.boundTop < 0)
      this.boundTop = -this.boundTop;
  }

  // Reveals the fog around visited sectors and along links that touch them.
  public final void markVisited() {
    revealRadius = 3;
    revealRadiusSmall = 2;

    // Cells are found by scaling the shifted position over the full bound width and height to the
    // grid's length, the same mapping draw and sampleGrid use.
    int gridW = this.boundRight - this.gridOriginX;
    int gridH = this.boundBottom - this.gridOriginY;

    for (int i = 0; i < this.sectors.size; i++) {
      JumpSector sector = (JumpSector)this.sectors.get(i);
      // A visited sector has the area around it revealed.
      if (sector.getVisited()) {
        markSectorArea(sector, 100);
      }
      for (int lineIndex = 0; lineIndex < this.links.size; lineIndex++) {
        JumpLine l = (JumpLine)this.links.get(lineIndex);
        // When both ends have been visited, the link is revealed with the small radius along its
        // points, skipping the first two and last two points near the sectors themselves.
        if ((l.source.getVisited()) && (l.target.getVisited())) {
          float[] lx = l.line.getPointX();
          float[] ly = l.line.getPointY();

          for (int point = 2; point < lx.length - 2; point++) {
            int x = (int)lx[point];
            int y = (int)ly[point];

            if (this.gridOriginX < 0) x -= this.gridOriginX;
            if (this.gridOriginY < 0) y -= this.gridOriginY;

            int gridX = (int)((float)x / gridW * this.visitGrid.length);
            int gridY = (int)((float)y / gridH * this.visitGrid[0].length);

            stampCircle(gridX, gridY, revealRadiusSmall, 100);
          }
        } else if ((l.source.getVisited()) || (l.target.getVisited())) {
          markSectorArea(l.source, 100);
          markSectorArea(l.target, 100);

          float[] lx = l.line.getPointX();
          float[] ly = l.line.getPointY();

          for (int point = 2; point < lx.length - 2; point++) {
            int x = (int)lx[point];
            int y = (int)ly[point];

            if (this.gridOriginX < 0) x -= this.gridOriginX;
            if (this.gridOriginY < 0) y -= this.gridOriginY;

            int gridX = (int)((float)x / gridW * this.visitGrid.length);
            int gridY = (int)((float)y / gridH * this.visitGrid[0].length);

            stampCircle(gridX, gridY, revealRadius, 100);
          }
        }
      }
    }
  }

  public final void revealSector(JumpSector sector) {
    markSectorArea(sector, 100);
  }

  /**
   * Positions outside the grid return 0, so touchUp, sectorAt and isHiddenByFog treat them as
   * fogged.
   */
  private int sampleGrid(float wx, float wy) {
    int gridW = this.boundRight - this.gridOriginX;
    int gridH = this.boundBottom - this.gridOriginY;
    int x = (int)wx;
    int y = (int)wy;

    if (this.gridOriginX < 0) x -= this.gridOriginX;
    if (this.gridOriginY < 0) y -= this.gridOriginY;

    int gridX = (int)((float)x / gridW * this.visitGrid.length);
    int gridY = (int)((float)y / gridH * this.visitGrid[0].length);

    if ((gridX < 0) || (gridX >= this.visitGrid.length) || (gridY < 0) || (gridY >= this.visitGrid[gridX].length)) {
      return 0;
    }
    return this.visitGrid[gridX][gridY];
  }

  /**
   * Stamps a full reveal of 100 with revealRadius around the sector's position.
   */
  private void markSectorArea(JumpSector sector, int value) {
    Vector2 pos = sector.getPos();
    int gridW = this.boundRight - this.gridOriginX;
    int gridH = this.boundBottom - this.gridOriginY;
    int x = (int)pos.x;
    int y = (int)pos.y;

    if (this.gridOriginX < 0) x -= this.gridOriginX;
    if (this.gridOriginY < 0) y -= this.gridOriginY;

    int gridX = (int)((float)x / gridW * this.visitGrid.length);
    int gridY = (int)((float)y / gridH * this.visitGrid[0].length);

    stampCircle(gridX, gridY, revealRadius, 100);
  }

  /**
   * A centre outside the grid stamps nothing, even if some of the neighbouring cells would lie
   * inside. The cutoff is radius times the square root of 2, which every cell in the loop's range
   * falls within. So radius 3 stamps a 5-by-7 block (x from -2 to 2, y from -3 to 3, farthest cell
   * about 3.6 against 4.24). Cells are only raised to value, never lowered.
   */
  private void stampCircle(int cx, int cy, int radius, int value) {
    if ((cx < 0) || (cx >= this.visitGrid.length) || (cy < 0) || (cy >= this.visitGrid[cx].length)) {
      return;
    }
    if (this.visitGrid[cx][cy] < value) {
      this.visitGrid[cx][cy] = value;
    }
    float maxDist = (float)Math.sqrt(radius * radius + radius * radius);
    for (int x = -radius + 1; x < radius; x++) {
      for (int y = -radius; y < radius + 1; y++) {
        float dist = (float)Math.sqrt(x * x + y * y);
        if (dist >= maxDist) {
          continue;
        }
        int nx = cx + x;
        int ny = cy + y;
        if ((nx < 0) || (nx >= this.visitGrid.length) || (ny < 0) || (ny >= this.visitGrid[nx].length)) {
          continue;
        }
        if (this.visitGrid[nx][ny] < value)
          this.visitGrid[nx][ny] = value;
      }
    }
  }

  public final void enterSector(JumpSector sector)
  {
    // The content is activated and the sector made current before the onEnter trigger runs, so
    // triggers see the new sector. The visited flag is set only after the trigger. clearPending
    // starts true when hostiles or waves remain, and sectorCleared takes the opposite value.
    sector.getContent().setActivate(true);

    this.currentSector = sector;
    triggerEvent(Maps$TriggerType.onEnter, sector);
    sector.setVisited(true);

    this.clearPending = (!isSectorClear());

    if (isSectorClear())
      this.sectorCleared = true;
    else
      this.sectorCleared = false;
  }

  public final void triggerEvent(Maps$TriggerType event, JumpSector sector)
  {
    if (this.mapTrigger != null) {
      this.mapTrigger.trigger(event, sector);
    }
    Maps$Trigger<Maps$TriggerType> t = sector.getTrigger();

    if (t != null) {
      t.trigger(event, sector);
    }
    if (event == Maps$TriggerType.onEnter) {
      sectorEvent2(Missions$ParameterType.VisitSector, sector.getId());
    }
    // A death checks for a cleared sector at once. Every other event enqueues the shared deferred
    // MapCheckTask on the scheduler instead.
    if (event == Maps$TriggerType.onDeath)
      checkSectorCleared();
    else {
      if (this.clearCheck == null) {
        MapCheckTask checkTask = new MapCheckTask(this);
        this.clearCheck = new DeferredTask<>(checkTask);
      }
      GameState.instance.scheduler.enqueue(this.clearCheck);
    }

    Iterator iterator = this.listeners.iterator();

    while (iterator.hasNext()) {
      TriggerListener listener = (TriggerListener)iterator.next();
      listener.event(event, sector);
    }
  }

  public final void triggerItemEvent(Maps$TriggerType event, Targetable target) {
    if (this.mapTrigger != null) {
      this.mapTrigger.trigger(event, target);
    }
    // Without a current sector, only the map trigger hears the event.
    if (this.currentSector != null) {
      Maps$Trigger<Maps$TriggerType> t = this.currentSector.getTrigger();

      if (t != null) {
        t.trigger(event, target);
      }

      ItemStack s;
      // A picked-up or jettisoned item reports its own identifier and every id of its stack to the
      // missions. A stack of two tagged items therefore produces up to three mission events.
      if (event == Maps$TriggerType.onPickup) {
        s = ItemStacks.asStack(target);

        if (target.getItemIdentifier() != null) {
          sectorEvent2(Missions$ParameterType.PickupItem, target.getItemIdentifier());
        }
        if (s != null) {
          Array ids = s.getIds();
          if (ids != null) {
            Iterator i = ids.iterator();
            while (i.hasNext()) {
              String id = (String)i.next();
              sectorEvent2(Missions$ParameterType.PickupItem, id);
            }
          }
        }
      } else if (event == Maps$TriggerType.onJettison) {
        s = ItemStacks.asStack(target);

        if (target.getItemIdentifier() != null) {
          sectorEvent2(Missions$ParameterType.JettisonItem, target.getItemIdentifier());
        }
        if (s != null) {
          Array ids = s.getIds();
          if (ids != null) {
            Iterator i = ids.iterator();
            while (i.hasNext()) {
              String id = (String)i.next();
              sectorEvent2(Missions$ParameterType.JettisonItem, id);
            }
          }
        }
      }
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        TriggerListener listener = (TriggerListener)iterator.next();
        listener.event(event, target);
      }
    }
  }

  /**
   * As with items, nothing past the map trigger runs without a current sector. A death also runs
   * the cleared check. For onSpawn, each listener gets the ship event followed by a sector event
   * for the current sector.
   */
  public final void triggerShipEvent(Maps$TriggerType event, SpaceShip ship) {
    if (this.mapTrigger != null) {
      this.mapTrigger.trigger(event, ship);
    }
    if (this.currentSector != null) {
      Maps$Trigger<Maps$TriggerType> t = this.currentSector.getTrigger();

      if (t != null) {
        t.trigger(event, ship);
      }
      if (event == Maps$TriggerType.onDeath) {
        checkSectorCleared();
      }
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        TriggerListener listener = (TriggerListener)iterator.next();
        listener.event(event, ship);

        if (event == Maps$TriggerType.onSpawn) {
          listener.event(event, this.currentSector);
        }
      }
    }
  }

  /**
   * Forwards a mission parameter event with the given id to every active mission's parameter set.
   */
  private void sectorEvent2(Missions$ParameterType t, String id) {
    Iterator iterator = this.missions.iterator();

    while (iterator.hasNext()) {
      Missions$Mission a = (Missions$Mission)iterator.next();
      a.getParams().sectorEvent(t, id);
    }
  }

  /**
   * Parameters are initialised against this map before allOk decides whether the mission can be
   * offered. A mission that fails the check gets no id and no popup. The id comes from a
   * pre-increment, so the first mission after resetCounters gets 1.
   */
  public final void startMission(Missions$Mission mission) {
    Iterator iterator;
    for (iterator = mission.getParams().getParams().iterator(); iterator.hasNext(); ) {
      Missions$MissionParameter parameter3 = (Missions$MissionParameter)iterator.next();
      parameter3.init(this);
    }

    if (mission.getParams().allOk()) {
      mission.setMissionId(++this.missionIdCounter);

      iterator = this.missionListeners.iterator();
      while (iterator.hasNext()) {
        MissionListener listener = (MissionListener)iterator.next();
        listener.missionEvent(Missions.MissionTrigger.onPresent, mission);
      }
      if (mission.getTrigger() != null) {
        mission.getTrigger().trigger(Missions.MissionTrigger.onPresent, this.currentSector);
      }

      LocalizedText text = Library.getTextOrEmpty(mission.getText().id);
      DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Mission);

      // A mission that cannot be declined loses its cancel button and gets no acceptance prompt
      // text.
      if (!mission.getDeclinable()) {
        popup.clearCancelButton();
      }
      popup.setTitle(JumpGame.texts.getString("newmission"));
      popup.setStarMap(this);
      popup.setMission(mission);

      Minimap minimap = Minimap.createFromSource(this, Game.audio.getAnimation("minimapSector", false));
      popup.setSpaceMap(minimap);
      minimap.setCurrentSector(this.currentSector);

      // Rewards are read from the mission trigger's Reward events so the popup can list them
      // before the player decides. Rewards that are null are skipped.
      if (mission.getTrigger() != null) {
        Iterator ib = mission.getTrigger().getEvents(Maps$TriggedEventType.Reward).iterator();
        while (ib.hasNext()) {
          Maps$TriggedEvent<?> event = (Maps$TriggedEvent<?>)ib.next();
          if ((event instanceof Maps$RewardEventTrigger)) {
            Rewards.Reward reward = ((Maps$RewardEventTrigger)event).getReward();
            if (reward != null) {
              popup.addReward(reward, false);
            }
          }
        }
      }
      if (mission.getDeclinable()) {
        // A free mission shows the accept prompt from the named strings, while one with a cost
        // uses a numbered text.
        if (mission.getCost() == 0)
          popup.addText(JumpGame.texts.getString("acceptmission"));
        else {
          popup.addText(JumpGame.texts.numberToText(1114));
        }
      }
      popup.activateFirst();

      // The player's answer arrives through MissionResultCallback, created with this map and the
      // mission.
      BaseScreen.enqueueRequest(new ScreenRequest(popup, text.getCurrentText(), 2131, new MissionResultCallback(this, mission)));
    }
    else {
      System.out.println("mission error");
    }
  }

  @Override
  public final JumpSector getCurrentSector() {
    return this.currentSector;
  }

  public final void update(float time) {
    for (int i = 0; i < this.sectors.size; i++) {
      JumpSector sector = (JumpSector)this.sectors.get(i);
      sector.update(time);
    }

    // Eases the camera so the focused sector sits at 30% of the screen width and 50% of its
    // height. The step factor is 1 minus the time left, so it grows as the timer runs out.
    // Example: from a timer of 1.0, a 0.25-second frame leaves 0.75 and moves a quarter of the
    // remaining distance. Pan limits are switched off for the move so the target is reachable.
    if (this.cameraFocusTime > 0.0F) {
      this.cameraFocusTime -= time;
      float x = this.cameraFocusSector.getPos().x;
      float y = this.cameraFocusSector.getPos().y;
      float originX = this.screenWidth * 0.3F;
      float originY = this.screenHeight * 0.5F;
      float tempX = originX - x;
      float tempY = originY - y;
      float dx = tempX - this.cameraX;
      float dy = tempY - this.cameraY;

      float zoom = 1.0F - this.cameraFocusTime;

      if (zoom < 0.0F) zoom = 0.0F;
      float effectiveness = zoom;
      this.panLimited = false;
      onPan(-dx * effectiveness, -dy * zoom);
      this.panLimited = true;
    }
  }

  public final void tick(float time) {
    if (this.loading) {
      this.loadingDone = true;

      if (this.loadingDone) {
        // Simulates up to 250 turns of the map before play, 50 per call
        if (this.aiTurns <= 250) {
          int turnBatchSize = 50;
          while (turnBatchSize-- > 0) {
            this.aiTurns += 1;

            Iterator iterator = this.sectors.iterator();

            while (iterator.hasNext()) {
              JumpSector sector = (JumpSector)iterator.next();
              sector.getContent().jumpShips();
              sector.getContent().endTurn();
              // Logs are cleared each simulated turn, so the turns run before play leave no log
              // entries.
              sector.getContent().getLog().clear();
            }
            if (this.aiTurns <= 250) {
              this.ai.takeTurn((SpaceShip)null);
              continue;
            }
            BaseScreen screen = GameState.instance.getScreen();
            if ((screen instanceof HintScreen)) {
              ((HintScreen)screen).requestConfirm(new MapDialogCallback(this));
            }
            break;
          }

          updateLoadProgress(this.aiTurns, 250);
        }
        else if (!(GameState.instance.getScreen() instanceof HintScreen)) {
          this.loading = false;
          this.loadSimCallback.onLoadSimEvents(StarMapLoadSimEvents.Done);
          GameState.gameSpeed = 1;
          this.pendingSpawn = null;
          this.spawnItems.clear();
        }

        // The map is recentred on every tick while loading.
        GameState.instance.getMapScreen().recenterMap();
      }

    }

    // turnTimer counts down only while hostiles are pending and is held at 1 otherwise. onAdded
    // reads it to react to hostile arrivals only while it is still positive, roughly the first
    // second after hostiles appear.
    if (this.clearPending) {
      this.turnTimer -= time;
    }
    else {
      this.turnTimer = 1.0F;
    }

    checkMissions();
  }

  /**
   * Progress is shown only while a HintScreen is the current screen.
   */
  static void updateLoadProgress(int turns, int maxTurns) {
    BaseScreen screen = GameState.instance.getScreen();
    if ((screen instanceof HintScreen)) {
      ((HintScreen)screen).setProgress(turns, maxTurns);
    }
  }

  private void checkMissions() {
    boolean fail;

    for (Iterator iterator = this.missions.iterator(); iterator.hasNext(); ) {
      Missions$Mission mission = (Missions$Mission)iterator.next();
      // A mission fails when its parameters report failure, or when its turn limit has run below
      // zero (0 turns left still passes).
      fail = mission.getParams().hasFailed();

      if (mission.hasTurnLimit()) {
        int seed = mission.getTurnsLeft();
        if (seed < 0) {
          fail = true;
        }
      }
      ScreenRequest request = null;

      if ((mission.getParams().allDone()) || (fail)) {
        // On completion, reward events are marked as already triggered and listed on the popup.
        // Parameters end first, then listeners get onFinish, then the mission trigger.
        if (!fail) {
          Maps$Trigger<Missions.MissionTrigger> t = mission.getTrigger();
          Array v = null;
          if (t != null)
            v = t.getEvents(Maps$TriggedEventType.Reward);
          DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.MissionCompleted);
          popup.setStarMap(this);

          if (v != null) {
            Iterator event = v.iterator();
            while (event.hasNext()) {
              Maps$TriggedEvent<?> mapTrigger = (Maps$TriggedEvent<?>)event.next();
              if ((mapTrigger instanceof Maps$RewardEventTrigger)) {
                Maps$RewardEventTrigger<?> event2 = (Maps$RewardEventTrigger<?>)mapTrigger;

                event2.setAlreadyTrigged(true);
                popup.addReward(event2.getReward(), true);
              }
            }
          }
          popup.clearCancelButton();
          popup.setTitle(JumpGame.texts.getString("missioncompleted"));

          String str = JumpGame.texts.numberToText(933) + " " + mission.getName();

          request = new ScreenRequest(popup, "" + str, -1, null);

          Iterator ib = mission.getParams().getParams().iterator();
          while (ib.hasNext()) {
            Missions$MissionParameter o = (Missions$MissionParameter)ib.next();
            o.missionEnded();
          }
          Iterator iterator2 = this.missionListeners.iterator();

          while (iterator2.hasNext()) {
            MissionListener listener = (MissionListener)iterator2.next();
            listener.missionEvent(Missions.MissionTrigger.onFinish, mission);
          }
          if (mission.getTrigger() != null)
            mission.getTrigger().trigger(Missions.MissionTrigger.onFinish, this.currentSector);
        }
        else {
          request = failMission(mission);

          if (mission.getTrigger() != null) {
            mission.getTrigger().trigger(Missions.MissionTrigger.onFail, this.currentSector);
          }
        }
        // The popup is queued and the mission is removed through the iterator, so it is reported
        // only once.
        BaseScreen.enqueueRequest(request);
        iterator.remove();
      }
    }
  }

  /**
   * Builds the failure popup and ends and fails each parameter, then notifies listeners. The popup
   * is returned rather than queued, and the caller queues it.
   */
  private ScreenRequest failMission(Missions$Mission mission)
  {
    DialogPopup popup;
    ScreenRequest request;
    popup = new DialogPopup(DialogPopup.DialogPopupType.MissionFailed);
    popup.clearCancelButton();

    String str = JumpGame.texts.numberToText(934) + " " + mission.getName();
    
    popup.setTitle(JumpGame.texts.getString("missionfailed"));

    request = new ScreenRequest(popup, "" + str, -1, null);

    Iterator iterator;

    for (iterator = mission.getParams().getParams().iterator(); iterator.hasNext(); ) {
      Missions$MissionParameter r = (Missions$MissionParameter)iterator.next();
      r.missionEnded();
      r.missionFailed();
    }

    iterator = this.missionListeners.iterator();

    while (iterator.hasNext()) {
      MissionListener listener = (MissionListener)iterator.next();
      listener.missionEvent(Missions.MissionTrigger.onFail, mission);
    }
    return request;
  }

  public final boolean isFailed() {
    return this.missionFailed;
  }

  /**
   * Linear search by id, returning the first match. A null id finds nothing.
   */
  @Override
  public final JumpSector getSector(String id) {
    if (id == null) return null;
    for (int i = 0; i < this.sectors.size; i++) {
      JumpSector sector = (JumpSector)this.sectors.get(i);
      if (sector.getId().equals(id)) {
        return sector;
      }
    }
    return null;
  }

  /**
   * Moves the camera so the sector lands at the fixed screen point 384,360. onPan subtracts its
   * argument times zoom, so passing -dX adds dX. At zoom 1, a sector at x 1000 with cameraX 0
   * gives dX -616, and the sector ends up at 1000-616 = 384.
   */
  public final void centerOn(JumpSector sector) {
    float x = sector.getPos().x;
    float y = sector.getPos().y;

    float origX = 384.0F;
    float origY = 360.0F;

    float dX = origX - x - this.cameraX;
    float dY = origY - y - this.cameraY;

    this.panLimited = false;
    onPan(-dX, -dY);
    this.panLimited = true;
  }

  @Override
  public final void onAdded(SpaceShip ship) {
    BasicShip active = GameState.getActiveShip();
    if (active != null) {
      // A ship is treated as hostile only when its owner differs from the active ship's owner and
      // the active owner's containsChild accepts the ship's owner. isSectorClear uses the same
      // test for tractor entries.
      boolean friendly = ship.owner == active.owner;

      if ((!friendly) && 
        (!active.owner.containsChild(ship.owner))) {
        friendly = true;
      }
      if (!friendly) {
        // While turnTimer is still positive, a hostile arrival queues a note at its position and
        // clicks the 1x speed button, if the HUD has one. clearPending is set for every hostile
        // arrival either way.
        if (this.turnTimer > 0.0F) {
          GameState.queueEventNote(GameState$EventNoteType.hostile, ship.getPosition());
          Widget button = GameState.instance.getHudScreen().getButton(JumpHud.HudButton.Speed1X);
          if (button != null) {
            button.getClickListener().clicked();
          }
        }
        this.clearPending = true;
      }
      // Without an active ship, none of the HUD, map screen or trigger notifications run.
      GameState.instance.getHudScreen().onShipSpawned(ship);
      GameState.instance.getMapScreen().onAdded(ship);
      triggerShipEvent(Maps$TriggerType.onSpawn, ship);
    }
  }

  /**
   * A change reported by the entity manager is handled as a death: triggers fire and then the HUD
   * is told.
   */
  @Override
  public final void onChanged(SpaceShip ship)
  {
    triggerShipEvent(Maps$TriggerType.onDeath, ship);
    GameState.instance.getHudScreen().onShipDied();
  }

  @Override
  public final void onRemoved(SpaceShip ship)
  {
    GameState.instance.getHudScreen().onShipRemoved(ship);
    GameState.instance.scheduler.submit(new MapResetTask(this));
  }

  /**
   * The sector is not clear while any WavesSpawn updateable is present in it, or while any tractor
   * beam is pulling in a ship that passes the hostile owner test. Otherwise it is clear only when
   * findEnemies returns no enemies. It needs a current sector and an active ship.
   */
  public final boolean isSectorClear() {
    boolean clear = false;
    Array upds = this.currentSector.getContent().getUpdateables();

    if (upds != null) {
      Iterator iterator = upds.iterator();

      while (iterator.hasNext()) {
        Updateable update = (Updateable)iterator.next();
        if ((update instanceof Spawns.WavesSpawn)) {
          return clear;
        }
      }
    }
    SpaceShip playerShip = GameState.getActiveShip();
    SceneNode team = playerShip.owner;

    Array clouds = EntityManager.instance.getClouds();

    for (int cloudIndex = 0; cloudIndex < clouds.size; cloudIndex++) {
      TractorBeam cloud = (TractorBeam)clouds.get(cloudIndex);
      Array incoming = cloud.getIncoming();
      Iterator iterator = incoming.iterator();

      while (iterator.hasNext()) {
        TractorEntry entry = (TractorEntry)iterator.next();
        if ((entry.ship.owner != team) && (team.containsChild(entry.ship.owner))) {
          return clear;
        }
      }
    }
    Array<SpaceShip> enemies = EntityManager.instance.findEnemies(team);
    if (enemies.size == 0)
    {
      clear = true;
    }
    return clear;
  }

  public final void cancelClearCheck() {
    this.clearPending = false;
  }

  /**
   * clearPending is cleared before anything fires, so the clear events run once per pending period
   * even if more deaths follow. Order: map trigger, sector trigger and listeners get onClear, then
   * mission ClearSector parameters, the HUD, the map screen, a note and the shield reset.
   */
  final void checkSectorCleared() {
    if ((isSectorClear()) && 
      (this.clearPending)) {
      this.clearPending = false;
      this.sectorCleared = true;
      Maps$Trigger<Maps$TriggerType> a = this.currentSector.getTrigger();
      if (this.mapTrigger != null)
        this.mapTrigger.trigger(Maps$TriggerType.onClear, this.currentSector);
      if (a != null)
        a.trigger(Maps$TriggerType.onClear, this.currentSector);
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
        TriggerListener listener = (TriggerListener)iterator.next();
        listener.event(Maps$TriggerType.onClear, this.currentSector);
      }

      if (GameState.instance.isPartnerMode()) {
        GameState.instance.openShipInventory(false, null);
      }
      sectorEvent2(Missions$ParameterType.ClearSector, this.currentSector.getId());

      GameState.instance.getHudScreen().setSector(this.currentSector);
      GameState.instance.getMapScreen().markSectorPending();
      GameState.showLocalizedNote("cleared", null);
      resetShields();

      if ((this.currentSector instanceof SectorView))
        ((SectorView)this.currentSector).setPlayerCleared(true);
    }
  }

  public final void resetShields()
  {
    // In Storm sectors, shields are left as they are. Elsewhere the player's shields and each
    // follower's shields are restored in full.
    if (this.currentSector.getType() != JumpSector.Type.Storm) {
      BasicShip player = GameState.getActiveShip();
      Array m;
      Iterator iterator1;

      m = player.getShields();
      if (m != null) {
        iterator1 = m.iterator();
        while (iterator1.hasNext()) {
          Shield s = (Shield)iterator1.next();
          s.restoreFull();
        }
      }
      m = player.getFollowers();
      if (m != null) {
        iterator1 = m.iterator();
        while (iterator1.hasNext()) {
          SpaceShip fShip = (SpaceShip)iterator1.next();
          m = fShip.getShields();
          if (m != null) {
            Iterator iterator2 = m.iterator();
            while (iterator2.hasNext()) {
              Shield s = (Shield)iterator2.next();
              s.restoreFull();
            }
          }
        }
      }
    }
  }

  /**
   * True only when the current sector is the end sector and it has been cleared.
   */
  public final boolean isEndSectorCleared() {
    return (this.currentSector != null) && 
      (this.sectorCleared) && 
      (this.currentSector == this.endSector) && 
      (this.endSector != null);
  }

  public final Drawable createScreen() {
    return new MapDrawable(this);
  }

  @Override
  public final void itemAdded(Targetable item) {
    // Only items carrying an identifier, or a stack with ids, count as a pickup, because only
    // those can match mission parameters.
    boolean found = item.getItemIdentifier() != null;
    ItemStack s = ItemStacks.asStack(item);

    if ((s != null) && (s.getIds() != null)) {
      found = true;
    }
    if (found)
      triggerItemEvent(Maps$TriggerType.onPickup, item);
  }

  @Override
  public final void itemRemoved(Targetable item)
  {
    triggerItemEvent(Maps$TriggerType.onJettison, item);
  }

  public final boolean hasMissionWithId(int id) {
    Iterator iterator = this.missions.iterator();

    while (iterator.hasNext()) {
      Missions$Mission a = (Missions$Mission)iterator.next();
      if (a.getMissionId() == id) {
        return true;
      }
    }
    return false;
  }

  /**
   * The ship's target index is compared as a decimal string with the id stored on each ship
   * parameter.
   */
  public final boolean hasShipMissionTarget(SpaceShip ship) {
    String shipId = Integer.toString(ship.getTargetIndex());

    Iterator iterator = this.missions.iterator();

    while (iterator.hasNext()) {
      Missions$Mission a = (Missions$Mission)iterator.next();

      Iterator ib = a.getParams().getParams().iterator();
      while (ib.hasNext()) {
        Missions$MissionParameter parameter = (Missions$MissionParameter)ib.next();
        if ((parameter instanceof Missions$ShipParameter)) {
          Missions$ShipParameter s = (Missions$ShipParameter)parameter;
          if (s.ship.id.equals(shipId))
            return true;
        }
      }
    }
    return false;
  }

  public final boolean hasDeliverMissionFor(Targetable item) {
    Iterator iterator = this.missions.iterator();

    while (iterator.hasNext()) {
      Missions$Mission a = (Missions$Mission)iterator.next();

      Iterator ib = a.getParams().getParams().iterator();
      while (ib.hasNext()) {
        Missions$MissionParameter parameter = (Missions$MissionParameter)ib.next();
        if ((parameter instanceof Missions$DeliverItemParameter)) {
          Missions$DeliverItemParameter s = (Missions$DeliverItemParameter)parameter;
          if (s.isMissionItem(item))
            return true;
        }
      }
    }
    return false;
  }

  /**
   * The id is parsed as an int, so a non-numeric id makes Integer.parseInt throw. The map trigger
   * is searched first, then each sector trigger in order, and the first match wins.
   */
  private Spawns.Spawnable findSpawnable(String shipId) {
    Spawns.Spawnable anim = null;
    if (shipId != null) {
      int id = Integer.parseInt(shipId);

      if (this.mapTrigger != null) {
        anim = this.mapTrigger.findSpawn(id);
      }
      if (anim == null) {
        Iterator iterator = this.sectors.iterator();

        while (iterator.hasNext()) {
          JumpSector sector = (JumpSector)iterator.next();
          Maps$Trigger<Maps$TriggerType> t = sector.getTrigger();
          if (t != null) {
            anim = t.findSpawn(id);
            if (anim != null) {
              break;
            }
          }
        }
      }
    }
    return anim;
  }

  /**
   * Spawn definitions are checked first. A match that is not a ShipSpawn returns null without
   * looking at live ships. With no definition, live ships in the sectors are searched after the
   * spawn tasks finish, then the entity manager.
   */
  public final ShipView findShipAnim(String shipId)
  {
    ShipView anim = null;

    if (shipId != null) {
      int id = Integer.parseInt(shipId);
      Spawns.Spawnable spawn = findSpawnable(shipId);

      if (spawn == null) {
        if (this.pendingLoads != null) {
          waitForLoaders();
        }
        Iterator iterator = this.sectors.iterator();

        while (iterator.hasNext()) {
          JumpSector sector = (JumpSector)iterator.next();
          Iterator ib = sector.getContent().getShips().iterator();

          while (ib.hasNext()) {
            SpaceShip entity = (SpaceShip)ib.next();
            if (entity.getTargetIndex() == id) {
              return new ShipView(entity.getAnimation());
            }
          }
        }
        SpaceShip entity = EntityManager.instance.findEntityById(id);
        if (entity != null) {
          return new ShipView(entity.getAnimation());
        }
      }
      else if ((spawn instanceof Spawns.ShipSpawn)) {
        anim = ((Spawns.ShipSpawn)spawn).getShipAnim();
      }
    }
    return anim;
  }

  /**
   * Only live ships are searched, in sector order, after the queued spawn tasks finish. The entity
   * manager is the fallback.
   */
  public final SpaceShip findShip(String shipId)
  {
    SpaceShip ship3 = null;

    if (shipId != null) {
      int id = Integer.parseInt(shipId);

      if (this.pendingLoads != null) {
        waitForLoaders();
      }
      Iterator iterator = this.sectors.iterator();

      while (iterator.hasNext()) {
        JumpSector sector = (JumpSector)iterator.next();
        Iterator ib = sector.getContent().getShips().iterator();

        while (ib.hasNext()) {
          SpaceShip entity = (SpaceShip)ib.next();
          if (entity.getTargetIndex() == id) {
            return entity;
          }
        }
      }
      ship3 = GameState.instance.entityManager.findEntityById(id);
    }

    return ship3;
  }

  /**
   * An ItemSpawn definition answers at once with its facility. Otherwise the search looks through
   * floating items by identifier, then ship inventories, then item rewards in the map trigger, the
   * sector triggers and the game state, in that order.
   */
  public final Targetable findItem(String itemId)
  {
    Spawns.Spawnable spawn = findSpawnable(itemId);

    if ((spawn == null) || (!(spawn instanceof Spawns.ItemSpawn))) {
      if (this.pendingLoads != null) {
        waitForLoaders();
      }
      Iterator iterator = this.sectors.iterator();

      while (iterator.hasNext()) {
        JumpSector sector = (JumpSector)iterator.next();
        Iterator ib = sector.getContent().getItems().iterator();

        while (ib.hasNext()) {
          ItemFloatingInSpace a = (ItemFloatingInSpace)ib.next();
          Targetable i = a.getContent();
          if ((i != null) && (
            (itemId.equals(i.getItemIdentifier())))) {
            return i;
          }
        }
        Iterator ie = sector.getContent().getShips().iterator();

        while (ie.hasNext()) {
          SpaceShip ship = (SpaceShip)ie.next();
          Targetable result;
          if ((ship instanceof BasicShip)) {
            result = ((BasicShip)ship).findItemById(itemId);
            if (result != null) {
              return result;
            }
          }
          if ((ship instanceof ScriptedShip)) {
            result = ((ScriptedShip)ship).getInventory().findItem(itemId);
            if (result != null)
            {
              return result;
            }
          }
        }
      }
      Rewards.ItemReward reward = null;

      if (this.mapTrigger != null) {
        reward = this.mapTrigger.findItemReward(itemId);
      }
      if (reward == null) {
        iterator = this.sectors.iterator();
        while (iterator.hasNext()) {
          JumpSector sector = (JumpSector)iterator.next();
          Maps$Trigger<Maps$TriggerType> t = sector.getTrigger();
          if (t != null) {
            reward = t.findItemReward(itemId);
            if (reward != null) {
              break;
            }
          }
        }
      }
      if (reward == null) {
        reward = GameState.instance.findItemReward(itemId);
      }
      if (reward != null) {
        return reward.getFacility();
      }
      return null;
    }
    return ((Spawns.ItemSpawn)spawn).getFacility();
  }

  /**
   * Live ships are searched first without waiting. A second pass runs only if spawn tasks were
   * still pending, after they finish. Last comes the sector named by the ship's spawn definition.
   */
  public final JumpSector findSectorOfShip(String entityId)
  {
    if (entityId != null) {
      int entityIdInt = Integer.parseInt(entityId);
      Iterator iterator = this.sectors.iterator();

      while (iterator.hasNext()) {
        JumpSector sector = (JumpSector)iterator.next();
        Iterator ib = sector.getContent().getShips().iterator();

        while (ib.hasNext()) {
          SpaceShip entity = (SpaceShip)ib.next();
          if (entity.getTargetIndex() == entityIdInt) {
            return sector;
          }
        }

      }

      if (this.pendingLoads != null) {
        waitForLoaders();

        iterator = this.sectors.iterator();

        while (iterator.hasNext()) {
          JumpSector sector = (JumpSector)iterator.next();
          Iterator ib = sector.getContent().getShips().iterator();

          while (ib.hasNext()) {
            SpaceShip entity = (SpaceShip)ib.next();
            if (entity.getTargetIndex() == entityIdInt) {
              return sector;
            }
          }
        }
      }
      Spawns.Spawnable spawn = findSpawnable(entityId);
      if (spawn != null) {
        return getSector(spawn.getSpawnSector());
      }
    }

    return null;
  }

  /**
   * The first pass checks floating items by identifier or stack id and ship inventories. The pass
   * after waiting for the spawn tasks checks floating items only.
   */
  public final JumpSector findSectorOfItem(String itemId)
  {
    Iterator iterator = this.sectors.iterator();

    JumpSector sector;
    while (iterator.hasNext()) {
      sector = (JumpSector)iterator.next();
      Iterator ib = sector.getContent().getItems().iterator();

      Targetable t;
      while (ib.hasNext()) {
        ItemFloatingInSpace itemInSpace = (ItemFloatingInSpace)ib.next();
        t = itemInSpace.getContent();

        if (t == null) {
          continue;
        }

        if (itemId.equals(t.getItemIdentifier())) {
          return sector;
        }
        ItemStack stack = ItemStacks.asStack(t);

        if ((stack != null) && (stack.hasId(itemId))) {
          return sector;
        }
      }
      Iterator ie = sector.getContent().getShips().iterator();

      while (ie.hasNext()) {
        SpaceShip ship2 = (SpaceShip)ie.next();
        if ((ship2 instanceof BasicShip)) {
          if (((BasicShip)ship2).findItemById(itemId) != null) {
            return sector;
          }
        }
        if ((ship2 instanceof ScriptedShip)) {
          t = ((ScriptedShip)ship2).getInventory().findItem(itemId);
          if (t != null) {
            return sector;
          }
        }
      }
    }
    if (this.pendingLoads != null) {
      waitForLoaders();

      iterator = this.sectors.iterator();
      while (iterator.hasNext()) {
        sector = (JumpSector)iterator.next();
        Iterator ib = sector.getContent().getItems().iterator();
        Targetable t;
        while (ib.hasNext()) {
          ItemFloatingInSpace itemInSpace = (ItemFloatingInSpace)ib.next();
          t = itemInSpace.getContent();

          if (t == null) {
            continue;
          }

          if (itemId.equals(t.getItemIdentifier())) {
            return sector;
          }
          ItemStack stack = ItemStacks.asStack(t);

          if ((stack != null) && (stack.hasId(itemId))) {
            return sector;
          }
        }
      }
    }
    Spawns.Spawnable spawn = findSpawnable(itemId);

    if (spawn != null) {
      return getSector(spawn.getSpawnSector());
    }
    // An item reward held by the map trigger is placed in the current sector, while a reward held
    // by a sector trigger is placed in that sector.
    if (this.mapTrigger != null) {
      Rewards.ItemReward t = this.mapTrigger.findItemReward(itemId);

      if (t != null) {
        return this.currentSector;
      }
    }
    iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      sector = (JumpSector)iterator.next();
      Maps$Trigger<Maps$TriggerType> trigger = sector.getTrigger();

      if (trigger != null) {
        Rewards.ItemReward t = trigger.findItemReward(itemId);

        if (t != null) {
          return sector;
        }
      }
    }
    return null;
  }

  public final boolean isInteractionLocked() {
    return this.interactionLocked;
  }

  public final void lockInteraction(boolean lock) {
    this.interactionLocked = true;
  }

  public final void setAi(JumpAI ai) {
    this.ai = ai;
  }

  /**
   * Each counter is pre-incremented, so after a reset the first id handed out is 1.
   */
  public final int nextSpawnId() {
    return ++this.spawnIdCounter;
  }

  public final int nextLootId() {
    return ++this.lootIdCounter;
  }

  public final int nextItemId() {
    return ++this.itemIdCounter;
  }

  /** The loading simulation's AI turn is done (JumpAI.takeTurn without a player ship). */
  public final void setAiDone(boolean done) {
    this.loadingDone = done;
  }

  public final void registerCustomItem(String id) {
    if (this.customItemKeys != null)
      this.customItemKeys.add(id);
  }

  public final void registerCustomLoadout(String id) {
    this.customLoadoutKeys.add(id);
  }

  public final Array<Missions$Mission> getMissions()
  {
    return this.missions;
  }

  public final String getMapName()
  {
    return this.mapName;
  }

  /**
   * Gives update one second to ease the camera onto the sector.
   */
  public final void setCameraTarget(JumpSector sector) {
    this.cameraFocusTime = 1.0F;
    this.cameraFocusSector = sector;
  }

  public final void cancelCameraTarget() {
    this.cameraFocusTime = -1.0F;
  }
  
  /**
   * Idle turns are counted only once at least 50 AI turns have run. generateMap resets both
   * counts.
   */
  public final void incrementIdleTurns(boolean traded) {
    if (this.aiTurns >= 50) {
      this.idleTurns += 1;
    }
  }

  /**
   * Scans the occupants of every sector for ships that are jumping and whose current sector is the
   * given one. getArriving matches on the resolved jump target instead.
   */
  public final Array<SpaceShip> getShipsInSector(JumpSector sector)
  {
    Array ships = new Array();
    Iterator iterator = this.sectors.iterator();

    while (iterator.hasNext()) {
      JumpSector sector2 = (JumpSector)iterator.next();

      Iterator ib = sector2.getContent().getOccupants().iterator();

      while (ib.hasNext()) {
        SectorOccupant occupant = (SectorOccupant)ib.next();
        if ((occupant.isJumping()) && (occupant.getCurrentSector() == sector)) {
          ships.add(occupant.ship);
        }
      }
    }
    return ships;
  }

  /**
   * Collects ships from every sector that are jumping to the given one.
   */
  public final Array<SpaceShip> getArriving(JumpSector sector)
  {
    Array<SpaceShip> ships = new Array<>();
    for (JumpSector from : this.sectors)
      for (SectorOccupant occupant : from.getContent().getOccupants())
        if (occupant.isJumping() && (occupant.resolveJumpTarget() == sector))
          ships.add(occupant.ship);
    return ships;
  }

  public final void enableFog(boolean enable) {
    this.fogEnabled = true;
  }

  public final boolean isFogEnabled() {
    return this.fogEnabled;
  }

  public final SceneNode getEnemySide() {
    return this.enemySide;
  }
  /**
   * A sector counts as reachable when a route of jumps within range 6 leads to it from the current
   * sector.
   */
  public final boolean isReachable(JumpSector sector) {
    return TravelPlan.createPlan(this.currentSector, sector, this.sectors, 6.0F).isFound();
  }

  /**
   * The current sector has a station when a station there is not hostile (read from its ships: the
   * radar's count is only filled by a map scan, which a continued game has not run yet).
   */
  public final boolean hasStation() {
    if (this.currentSector != null)
      for (SpaceShip ship : this.currentSector.getContent().getShips())
        if (ship instanceof BasicShip && ((BasicShip) ship).isStation() && ship.getHealth() > 0
            && (ship.owner == SideRegistry.human || !SideRegistry.human.containsChild(ship.owner)))
          return true;
    return false;
  }

  /**
   * The map is open while the map screen is the game's current screen.
   */
  public final boolean isOpen() {
    return GameState.instance.getScreen() == GameState.instance.getMapScreen();
  }

  /**
   * Waits for the spawn tasks that generateMap queued, if any are still pending.
   */
  public final void preload() {
    if (this.pendingLoads != null) {
      waitForLoaders();
    }
  }

  /**
   * Generated maps are named "map" followed by their seed; the named story maps are not standard.
   */
  public final boolean isStandardMap() {
    return (this.mapName != null) && (this.mapName.startsWith("map"));
  }

  /**
   * The intro is due until the map has been locked for interaction.
   */
  public final boolean needsIntro() {
    return !this.interactionLocked;
  }

  /**
   * tick reports Done through loadSimCallback when the loading simulation ends.
   */
  public enum StarMapLoadSimEvents {
    Done,
    CurrentLoaded
  }
}
