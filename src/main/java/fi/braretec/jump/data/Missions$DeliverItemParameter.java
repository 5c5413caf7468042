/*
 * Objective to carry a mission item to a target ship, building on the pickup objective so the item
 * is first found and then handed over. On map events it looks up the target ship by numeric id,
 * listens to that ship's inventory and, when the player's party holds the item and the target is
 * in the player's sector, marks the ship and queues a delivery note. Selecting the target ship
 * adds a give button to the ship command menu; it moves the item, or one unit of its stack, into
 * the target's inventory. The inventory listener then sets done. The parameter registers with the
 * HUD in init and unregisters in missionEnded.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.screen.Attachment;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.ShipCommandMenu;
import fi.braretec.jump.hud.ShipSelectionListener;
import fi.braretec.jump.hud.UpgradeScreen;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ItemListener;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.ChargeModule;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector$Marker;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public class Missions$DeliverItemParameter extends Missions$PickupItemParameter implements
	ShipSelectionListener, ItemListener {

    /**
     * The target ship's id as a decimal string; findShip parses it with Integer.parseInt, so it
     * must be numeric.
     */
    public Holders.MapShipHolder ship = new Holders.MapShipHolder();
    
    /**
     * Cached after the first successful lookup; event and missionEnded only look it up again while
     * it is null.
     */
    SpaceShip spawnedShip;
    
    /**
     * The sector the player is in, set on onEnter and cleared on onExit, so the delivery note is
     * only considered while the player is inside a sector.
     */
    private JumpSector atSector;
    
    /**
     * The current give button, kept so it can be taken off the menu before a new one is built,
     * after a click, or when the ship is deselected.
     */
    Widget giveItem;

    public Missions$DeliverItemParameter() {
	super(Missions$ParameterType.DeliverItem);
    }
    
    @Override
    public void init(StarMap map) {
	super.init(map);
	// HUD registration is skipped when there is no game state instance.
	if (GameState.instance != null) {
	    GameState.instance.getHudScreen().addItem(this);
	}
    }

    private void findShip() {
	// Looks the ship up through the entity manager by numeric id, unlike ShipParameter, which
	// searches the map by its string id.
	spawnedShip = EntityManager.instance.findEntityById(Integer.parseInt(ship.id));
    }

    @Override
    public void loadValues(XmlNode node) {
	super.loadValues(node);
	// "si" is read only when the node has attributes; otherwise ship.id keeps its value.
	if (node.hasAttributes()) {
	    ship.id = node.getAttribute("si");
	}
    }

    @Override
    public void saveValues(XmlNode node) {
	super.saveValues(node);
	if (ship.id != null) {
	    node.setAttribute("si", ship.id);
	}
    }

    @Override
    public void event(Maps$TriggerType type, JumpSector location) {
	// The pickup handling runs first, so the item is flagged when it is found floating in the
	// entered sector.
	super.event(type, location);
	if (type == Maps$TriggerType.onEnter) {
	    atSector = location;
	}else if (type == Maps$TriggerType.onExit) {
	    atSector = null;
	}
	if (spawnedShip == null) {
	    findShip();
	}
	if (spawnedShip != null) {
	    // Listening to the target's inventory is what lets itemAdded notice the hand-over.
	    if (spawnedShip instanceof BasicShip) {
		((BasicShip)spawnedShip).getInventory().addItemListener(this);
	    }
	    // The note is shown once per visit: noteShown is set when the target is found among the
	    // sector's ships and cleared again on onExit.
	    if (playerHasItem() && !noteShown && atSector != null) {
		Iterator<SpaceShip> iterator = atSector.getContent().getShips().iterator();
		while(iterator.hasNext()) {
		    SpaceShip ship = iterator.next();
		    if (ship == spawnedShip) {
			noteShown = true;
			Missions.addIndicators(ship, "deliverIcon1", SectorRadar.friendlyColor);
			GameState.queueEventNote(GameState$EventNoteType.deliver, ship.getPosition());

		    }
		}
	    }
	}
	// Cleared after the check, so leaving and then re-entering the sector shows the note again.
	if (type == Maps$TriggerType.onExit) {
	    noteShown = false;
	}
    }




    @Override
    public void missionEnded() {
	super.missionEnded();
	if (spawnedShip != null) {
	    if (spawnedShip instanceof BasicShip) {
		((BasicShip)spawnedShip).getInventory().removeItemListener(this);
	    }
	    Missions.removeIcon(spawnedShip, "deliverIcon1");
	}
	GameState.instance.getHudScreen().removeItem(this);
    }

    @Override
    public void itemAdded(final Targetable targetable) {
	// An exact identifier match completes delivery, and the item stops being flagged as a mission
	// item.
	if (item.id.equals(targetable.getItemIdentifier())) {
	    done = true;
	    targetable.setMissionItem(false);
	}else {
	    ItemStack asStack = ItemStacks.asStack(targetable);
	    if (asStack != null) {
		// A ChargeModule that arrives as a stack is removed from the target's inventory later
		// through Gdx.app.postRunnable, not inside this listener callback.
		if (targetable instanceof ChargeModule) {
		    Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
			    ((BasicShip)spawnedShip).getInventory().removeItem(targetable);
			}
		    });
		}
		// For a stack, delivery is complete when any id in the stack equals the mission item id.
		if (asStack.hasId(item.id)) {
		    done = true;
		}
	    }
	}
    }

    @Override
    public void itemRemoved(Targetable item) {

    }



    @Override
    public void sectorEvent(Missions$ParameterType type, String sectorId) {
    }

    /**
     * Uses the same matching as itemAdded, with no side effects: first the item's own identifier,
     * then the ids carried by a stack.
     */
    public boolean isMissionItem(Targetable item) {
	boolean result = false;
	result = this.item.id.equals(item.getItemIdentifier());
	if (!result) {
	    ItemStack asStack = ItemStacks.asStack(item);
	    result = asStack != null && asStack.hasId(this.item.id);
	}
	return result;
    }

    @Override
    public String toObjectiveString() {
	return type + " " + item.id + " to " + ship.id;
    }

    @Override
    public void setMissionMarkers() {
	// Once the party carries the item, the map marker moves from the item's sector to the target
	// ship's sector.
	if (playerHasItem()) {
	    JumpSector sector = findShipLocation();
	    if (sector != null) {
		sector.setMarker(JumpSector$Marker.Mission);
	    }
	}else {
	    super.setMissionMarkers();
	}
    }
    
    /**
     * Checks the active ship first and then each BasicShip follower, returning true at the first
     * follower that holds the item.
     */
    public boolean playerHasItem() {
	Targetable item = GameState.getActiveShip().findItemById(this.item.id);
	if (item == null) {
	    Array<SpaceShip> followers = GameState.getActiveShip().getFollowers();
	    if (followers != null) {
		Iterator<SpaceShip> iterator = followers.iterator();
		while (iterator.hasNext()) {
		    SpaceShip follower = iterator.next();
		    if (follower instanceof BasicShip) {
			item = ((BasicShip)follower).findItemById(this.item.id);
			if (item != null) {
			    return true;
			}
		    }
		}
	    }	
	}
	return item != null;
    }

    /**
     * Adds a give-item button to the command menu when the selected ship is the delivery target
     * and the item is still undelivered.
     */
    @Override
    public void shipSelected(final SpaceShip selected, final ShipCommandMenu menu) {
	// The give command is rebuilt on each selection; it is shown only while the player or a
	// follower holds the item.
	if (!done) {
	    if (spawnedShip == selected) {
		// The owner is whichever ship holds the item: the active ship, or else the first BasicShip
		// follower that has it.
		Targetable found = GameState.getActiveShip().findItemById(this.item.id);
		BasicShip temp = null;
		if (found == null) {
		    Array<SpaceShip> followers = GameState.getActiveShip().getFollowers();
		    if (followers != null) {
			Iterator<SpaceShip> iterator = followers.iterator();
			while (iterator.hasNext()) {
			    SpaceShip ship = iterator.next();
			    if (ship instanceof BasicShip) {
				found = ((BasicShip)ship).findItemById(this.item.id);
				if (found != null) {
				    temp = (BasicShip)ship;
				    break;
				}
			    }
			}
		    }	
		}else {
		    temp = GameState.getActiveShip();
		}
		final Targetable missionItem = found;
		final BasicShip owner = temp;
		if (missionItem != null) {
		    // Any earlier button is removed first, so the menu never holds two give buttons for
		    // this parameter.
		    if (giveItem != null) {
			menu.removeButton(giveItem);
		    }
		    final FrameAnimation icon = UpgradeScreen.getItemIcon(missionItem);
		    FrameAnimation background = UpgradeScreen.getSlotBackground(missionItem);
		    // The button uses the item's slot background, and the attachment draws the item icon
		    // on top at the widget's scale.
		    giveItem = new Widget(0, 0, background);
		    giveItem.setAttachment(new Attachment() {
			@Override
			public void update(float delta) {}
			@Override
			public void draw(SpriteBatch batch, float x, float y) {
			    icon.draw(0, x, y, giveItem.getScaleX(), 0, batch);
			}
		    });
		    if (JumpGame.editorMode) {
			giveItem.setLabel(DialogPopup.getTypeName(Missions$ParameterType.DeliverItem));
		    }
		    // Null when the mission item is not a stack.
		    final ItemStack stack = ItemStacks.asStack(missionItem);
		    giveItem.setClickListener(new ClickListener() {
			@Override
			public void clicked() {
				    if (spawnedShip instanceof BasicShip) {
					GameState.instance.setMapMode();
					BasicShip area = (BasicShip)spawnedShip;
					boolean direct = false;
					// A single item, or a stack of exactly one, moves as the same object. A larger
					// stack gives up one unit and loses the mission id from its id list, and a new
					// item tagged with that id is built for the target; for example a stack of 3
					// leaves the owner 2 and gives the target a freshly built item.
					if (stack == null || stack.getCount() == 1) {
					    direct = true;
					}else {
					    stack.consume();
					    Array<String> ids = stack.getIds();
					    if (ids != null) {
						ids.removeValue(item.id, false);
					    }
					}


					if (direct) {
					    // The item is taken from both the owner ship and its inventory before it
					    // is added to the target, which triggers itemAdded.
					    owner.removeItem(missionItem);
					    owner.getInventory().removeItem(missionItem);
					    area.getInventory().addItem(missionItem);
					}else {
					    // The split-stack path casts to BaseItem, so a stacked mission item must
					    // be a BaseItem.
					    JumpItemData$ItemData data = JumpDataParser.getItem(((BaseItem)missionItem).getItemId());
					    BaseItem buildItem = ShipInventory.buildItem(data, data.getSide());
					    buildItem.setItemIdentifier(item.id);
					    area.getInventory().addItem(buildItem);
					}
					if (area != GameState.getActiveShip()) {
					    area.autoFitSlots();
					}
					// Each button is used only once; a new one is built on the next selection if
					// the item is still held.
					menu.removeButton(giveItem);	
					menu.refreshHud();
				    }
			}
		    });
		}
		if (missionItem != null && giveItem != null) {
		    menu.addButton(giveItem);
		}
	    }
	}
    }

    @Override
    public void shipDeSelected(SpaceShip ship, ShipCommandMenu menu) {
	if (giveItem != null) {
	    menu.removeButton(giveItem);
	}
    }

    public ShipView getShipAnim() {
	// Returns null until init has supplied a map.
	return map != null ? map.findShipAnim(ship.id) : null;
    }

    public JumpSector findShipLocation() {
	return map.findSectorOfShip(ship.id);		
    }

}
