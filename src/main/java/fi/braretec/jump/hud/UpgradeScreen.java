/*
 * Runs the ship upgrade and inventory screen: onShow builds the layout from the "upgradeScreen"
 * bone animation, the inventory panels and one widget per ship slot, which render and the touch
 * handlers then draw and drive. Dragging moves items between ship and inventory slots, checked by
 * canEquipInSlot for slot type and by validateSwap, which also moves shields and upgrade points on
 * the active ship. Tapping an item fills the stats panel and upgrade buttons through showItem, and
 * upgradeSelected spends points. While buildScreen is open it takes input and drawing; while
 * dragController confirms a trade, slot widgets go to it. setShip and setRadar must precede
 * onShow.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Element;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MouseCursor;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.data.Dialogs.DragType;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.data.Upgrades$BasicUpgradeDataImpl;
import fi.braretec.jump.data.Upgrades$Upgrade;
import fi.braretec.jump.data.Upgrades$UpgradeAffect;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ItemListener;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.ShipPart;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SlotLayout;
import fi.braretec.space.entities.SlotPlacement;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.ChargeModule;
import fi.braretec.space.items.EnergyCore;
import fi.braretec.space.items.EnergyModule;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.Motor;
import fi.braretec.space.items.StackProvider;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.ToggleModule;
import fi.braretec.space.items.Turret;
import fi.braretec.space.items.Turret$TurretType;
import fi.braretec.space.items.UpgradeModule;

import java.text.DecimalFormat;
import java.util.Iterator;
import fi.braretec.jump.data.Rewards;
import fi.braretec.jump.data.Dialogs;

public class UpgradeScreen extends BaseScreen{
	
	/**
	 * Scale given to every ship slot widget in editorMode.
	 */
	static float buttonScale = 0.8f;
	
	static Interpolation interpolation = Interpolation.exp10Out;
	static Color whiteColor = ColorPalette.makeColor(255, 255, 255, 255);
	static Color grayColor = ColorPalette.makeColor(150, 150, 150, 255);
	/**
	 * Counts selectShip calls since the last onShow, which resets it to 0; it is static, so all
	 * screen instances share it.
	 */
	static int selectionCount = 0;
	
	/**
	 * Advanced by both render() and update() and reset to 0 by onShow; all three touch handlers
	 * ignore input until it reaches 0.5, so a tap that opened the screen cannot also act on it.
	 */
	protected float elapsedTime;
	/**
	 * Offsets that centre the 1280x720 layout on a larger screen; onShow sets them only in
	 * fullscreen, e.g. 1920x1080 gives xOffset = 960 - 640 = 320 and yOffset = (1080 - 720) / 2 =
	 * 180.
	 */
	protected float xOffset;
	protected float yOffset;
	float leftOffset;
	float rightOffset;
	/**
	 * Y of the "cst" marker bone (10 lower in editorMode); the help button is placed on it.
	 */
	float buttonY;

	private UpgradeDrawer upgradeList;
	DecimalFormat priceFormat = new DecimalFormat("##.#");
	/**
	 * Slot layout radius from SlotLayout.getRotationSpeed(), used as the draw scale of the ship
	 * background and its glow panel.
	 */
	private float shipRadius;
	/**
	 * Origin of the ship slot widgets: onShow resets it to 650, 490 and adds the fullscreen
	 * offsets; each widget sits at this origin plus its placement's slotX/slotY.
	 */
	private int slotBaseX;
	int slotBaseY;
	/**
	 * Opacity of the ship background flash after onShow; it starts at 1.5 so the flash stays fully
	 * opaque for a while before render fades it out.
	 */
	private float flashAlpha;
	/**
	 * Centre of the sell drop target where sellAnimation is drawn; dropping a dragged item or
	 * tapping within reach of it opens the scrap dialog.
	 */
	private float cursorX;
	private float cursorY;
	
	private FrameAnimation shipBackground;
	private FrameAnimation mirroredBackground;
	private FrameAnimation boneAnimation;
	private FrameAnimation fullIcon;
	private FrameAnimation emptyIcon;
	/**
	 * Drawn at the sell target; onTouchDragged flips it while a dragged item is within its frame
	 * width, as hover feedback.
	 */
	FrameAnimation sellAnimation = Game.audio.getAnimation("sellButton",true);
	
	/**
	 * Drag and drop targets; onShow adds the ship slot widgets here unless a trade is being
	 * confirmed, and the touch handlers test hits against every entry.
	 */
	Array<UpgradeHudElement> slotItems = new Array<UpgradeHudElement>();
	StencilGlowRenderer shipPanel = new StencilGlowRenderer();
	UpgradeInventoryPanel playerInventory;
	UpgradeSlotPanel shopInventory;
	Array<UpgradeItemView> upgradeButtons = new Array<UpgradeItemView>();
	
	private Widget upgradeButton;
	Widget nextShipButton;
	Widget prevShipButton;
	Widget exitButton;
	/**
	 * When set, the next update() calls onBack() once and clears it.
	 */
	boolean refreshPending;
	boolean drawTextDirectly;
	String title;
	String subtitleText;
	
	CurrencyHud shipView;
	BitmapFont font;
	BitmapFont titleFont;
	float titleFontHeight;
	/** Size of the PC build's buy box beside the upgrade list: as high as the list's frame (UpgradeListPanel). */
	float popupSize = 357f;

	float fontLineHeight;
	float titleOffsetX;
	private float titleOffsetY;
	private Color backgroundColor;
	private Color borderColor;
	private Color titleColor;
	Color upgradeTextColor;
	Color costColor;
	/**
	 * The expanded upgrade button; while non-null, render draws the upgrade cost beside
	 * upgradeButton.
	 */
	private UpgradeItemView selectedUpgrade;

	/**
	 * Upgrade cost of the selected upgrade's item as text, refreshed after each purchase.
	 */
	private String costText;
	UpgradeStatsPanel infoPanel;
	ItemInfoPanel statsPanel;
	/**
	 * Ship slot most recently equipped through equipItem; a touch release that misses the stage
	 * resets the title while it is set.
	 */
	private ShipSlotWidget selectedSlot;
	BasicShip ship;
	
	/**
	 * Element picked up by onTouchDown; onTouchUp resolves the drop and clears it.
	 */
	UpgradeHudElement draggedItem;
	/**
	 * Item last shown through showItem; the sell target reacts to taps and hovers only while this
	 * is set.
	 */
	private BaseItem selectedItem;
	
	/**
	 * Trade confirmation controller; while it is confirming, onShow hands the slot widgets to it
	 * and render draws it instead of the normal panels.
	 */
	PurchaseDialog dragController = new PurchaseDialog(this);
	
	/**
	 * Build list; while non-null it receives all touch, drag, scroll and update calls and is drawn
	 * over the screen.
	 */
	UpgradeListPanel buildScreen;
	/**
	 * Inventory of the trade partner given through selectInventory; non-null makes onShow build
	 * the trade layout, and onBack's exit path clears it.
	 */
	ShipInventory tradeTarget;
	/**
	 * Set by selectInventory's newDialog flag; onShow then builds plain panels instead of the
	 * mirrored trade layout, and resets the flag.
	 */
	private boolean tradeNeedsRebuild;
	
	/**
	 * Builds the widgets that survive between shows; the arrow buttons get their positions and
	 * listeners in onShow, and the help button's size and art depend on editorMode.
	 */
	public UpgradeScreen() {
		String buttonName = JumpGame.editorMode ? "miniHelpButton1" : "qButton";
		helpButton = new Widget(0,0, buttonName);				
		helpButton.setClickListener(new UpgradeClickHandler(
		this));
		helpButton.setTimeout(0.3f);
		helpButton.setSizeMultiplier(2);
		Gdx.app.addLifecycleListener(new UpgradeScreenLifecycleListener(this));
		
		prevShipButton = new Widget(440f, 0, "arrowButton");
		nextShipButton = new Widget(840f, 0, "arrowButton");
		prevShipButton.setSizeMultiplier(2);
		nextShipButton.setSizeMultiplier(2);
		
		prevShipButton.setLooping(false);
		prevShipButton.setTint(0.2f, 0.8784314f, 1f, 1f);
		nextShipButton.setLooping(false);		
		nextShipButton.setTint(0.2f, 0.8784314f, 1f, 1f);
		
		upgradeList = new UpgradeDrawer(this);
	}

	/**
	 * Must be set before onShow, which reads the ship's animation, slot layout and inventory.
	 */
	public final void setShip(BasicShip ship) {
		this.ship = ship;
	}
	
	/**
	 * Maps an item to the ship slot type it fits: each hangar kind to Hangar, Heavy turrets to Big
	 * and every other turret to Small, motors to Engine, energy cores to Core, and toggle modules
	 * to the type they report. Anything else, and a hangar of an unlisted kind, gives null;
	 * canEquipInSlot compares this result with the slot's type.
	 */
	private static ShipSlot.Type slotTypeOf(Targetable item) {
		if (item instanceof Hangar) {
			Hangar hangar = (Hangar) item;
			switch (hangar.getHangarType()) {
			case Bomber:
				return ShipSlot.Type.Hangar;			
			case Drone:
				return ShipSlot.Type.Hangar;
			case Fighter:
				return ShipSlot.Type.Hangar;
			case Shuttle:
				return ShipSlot.Type.Hangar;
			default:
				break;
			}
		}
		
		else if (item instanceof Turret) {
			Turret turret = (Turret) item;
			return turret.getTurretType() == Turret$TurretType.Heavy ? ShipSlot.Type.Big : ShipSlot.Type.Small;
		}
		
		else if (item instanceof Motor) {
			return ShipSlot.Type.Engine;			
		}
		
		else if (item instanceof EnergyCore) 
			return ShipSlot.Type.Core;
				
		else if (item instanceof ToggleModule) 
			return ((ToggleModule) item).getSlotType();
		
		return null;
	}

	
	/**
	 * Returns the slot frame animation drawn behind an item, or null for a null item; items
	 * without a slot type use the InvOnly art, where charge and upgrade modules get their own
	 * frames and the rest get the core frame. The item is cast to BaseItem, so it must be one.
	 * E.g. a Heavy turret maps to Big and so to "HumanWeapon", a hangar to "HumanBigHangar".
	 */
	public static FrameAnimation getSlotBackground(Targetable item) {		
		
		if (item == null) return null;
		
		ShipSlot.Type type = slotTypeOf(item);
		SceneNode e = ((BaseItem) item).getSide();
		if (!item.isMissionItem() &&  e != SideRegistry.human &&  e != SideRegistry.trolgar &&  e != SideRegistry.schillae &&  e != SideRegistry.celestial) {
			SceneNode wanderer = SideRegistry.wanderer;
		}
		String iconId = "HumanWeapon";
		ShipSlot.Type type2 = type == null ? ShipSlot.Type.InvOnly : type;
		switch (type2) {
		case Big:
			iconId = "Human" + "Weapon";
			break;			
		case Core:
			iconId = "Human" + "Core";
			break;
		case Engine:
			iconId = "Human" + "Engine";
			break;			
		case Hangar:
			iconId = "Human" + "BigHangar";
			break;			
		case Small:
			iconId = "Human" + "PD";
			break;
		case InvOnly:
			if (item instanceof ChargeModule)
				iconId = "missionItemSlot";
			else if (item instanceof UpgradeModule)
				iconId = "UpgradeModuleSlot";
			else 
				iconId = "Human" + "Core";
			break;
		default:
			break;
		}
		// The animation is flipped before it is returned.
		FrameAnimation anim = Game.audio.getAnimation(iconId, true);
		anim.setFlipped(true);
		return anim;
	}

	/**
	 * Same as getItemTitle(item, true): the title carries the side prefix where allowed.
	 */
	public static String getItemTitle(BaseItem item) {
		return getItemTitle(item, true);
 	}

	/**
	 * Builds a localized title, optionally prefixed with the localized lower-case name of the
	 * item's side, e.g. side "Human" and name "laser" give the texts for "human" and "laser"
	 * joined by a space. Energy and charge modules never get the prefix, and an item with no name
	 * gets the "itemstats" text instead.
	 */
	public static String getItemTitle(BaseItem item, boolean prefix) {
		String name = item.getName();
		if (item instanceof EnergyModule || item instanceof ChargeModule)
			prefix = false;
		
		String title;		
		if (name != null) {
			if (prefix) {
				String prefixName = JumpGame.texts.getName(item.getSide().toString().toLowerCase()) + " ";
				title = prefixName + JumpGame.texts.getName(name);
			}
			else title = JumpGame.texts.getName(name);
		}
		else title = JumpGame.texts.getName("itemstats");
		return title;
	}

	/**
	 * Picks an icon: the item's own icon first; otherwise hangars by kind (shuttles share the
	 * bomber icon), turrets by the weapon class of their mount, and cores and energy modules the
	 * "coreIcon" animation. Any case left without an icon type falls back to the bomber icon; only
	 * a null item gives null.
	 */
	public static FrameAnimation getItemIcon(Targetable item) {
		if (item == null) return null;
		
		UpgradeScreen$ItemIcon iconType= null;
		if (item instanceof BaseItem) {
			FrameAnimation icon = ((BaseItem) item).getIcon();
			if (icon != null) return icon;
		}
		
		if (item instanceof Hangar) {
			Hangar hangar = (Hangar) item;
			switch (hangar.getHangarType()) {
			case Bomber:
				iconType = UpgradeScreen$ItemIcon.Bomber;
				break;
			case Drone:
				iconType = UpgradeScreen$ItemIcon.Drone;
				break;
			case Fighter:
				iconType = UpgradeScreen$ItemIcon.Fighter;
				break;			
			case Shuttle:
				iconType = UpgradeScreen$ItemIcon.Bomber;
				break;
			default:
				iconType = null;
				break;
			}
		}
		
		else if (item instanceof Turret) {
			Turret turret = (Turret) item;
			switch (turret.getMount().getWeaponClass()) {			
			case Energy:
				iconType = UpgradeScreen$ItemIcon.Energy;
				break;
			case Laser:
				iconType = UpgradeScreen$ItemIcon.Laser;
				break;
			case Missile:
				iconType = UpgradeScreen$ItemIcon.Missile;
				break;
			case Physical:
				iconType = UpgradeScreen$ItemIcon.Physical;
				break;
			default:
				break;
			}
		}
		
		else if (item instanceof EnergyCore || item instanceof EnergyModule) 
			return Game.audio.getAnimation("coreIcon",true);
		
		return iconType != null ? Game.audio.getAnimation(iconType.getIcon(),true) : Game.audio.getAnimation(UpgradeScreen$ItemIcon.Bomber.getIcon(),true);
	}

	/**
	 * Returns the header to the plain "upgrades" title and drops any upgrade selection: the
	 * title's half size is kept for centring, every upgrade button collapses, the stat rows lose
	 * their previewed changes and upgradeButton leaves the stage. statsPanel must already exist,
	 * so this can only run after onShow has created it.
	 */
	final void refreshTitle() {
		title = JumpGame.texts.getName("upgrades");		
		TextBounds bounds = TextBounds.measure(font, title);
		titleOffsetX = bounds.width / 2;
		titleOffsetY = bounds.height / 2;
		if (selectedUpgrade != null)
			selectedUpgrade.setExpanded(false);
		for (UpgradeItemView button : upgradeButtons) 
			button.setExpanded(false);
		
		for (UpgradeStatRow stat : statsPanel.statRows)
			stat.clearChange();
		removeActorFromStack(upgradeButton);
		selectedUpgrade = null;
	}

	/**Clears the current selection, the stats panel and the upgrade buttons.*/
	final void resetUpgradeScreen() {
		this.selectedItem = null;
		subtitleText = null;
		title = null;	
		selectedUpgrade = null;
		selectedSlot = null;
		draggedItem = null;
		if (statsPanel != null) {
			statsPanel.clearItem();
			removeActorFromStack(helpButton);
		}
		if (upgradeButton != null)
			removeActorFromStack(upgradeButton);
		if (upgradeButtons != null)
			for (UpgradeItemView view : upgradeButtons)
				view.reset();
	}

	/**
	 * Selects an item: plays the select sound, fills the stats panel, shows the help button and
	 * fills the upgrade buttons with the item's upgrades. Buttons are filled from the last one
	 * backwards, so with five buttons the first upgrade lands in button 4 and a sixth upgrade has
	 * no button and is dropped.
	 */
	void showItem(BaseItem item) {
		this.selectedItem = item;
		GameSounds$GameSound.SelectObject.play();
		title = JumpGame.texts.getName("upgrades");
		TextBounds bounds = TextBounds.measure(font, title);
		titleOffsetX = bounds.width / 2;
		titleOffsetY = bounds.height / 2;				
		statsPanel.setItem(item);
		addActorToStack(helpButton);
		if (JumpGame.editorMode)
			helpButton.setPosition2(538 + xOffset, buttonY - 1);
		else
			helpButton.setPosition2(560 + xOffset, buttonY);
		
		// refreshTitle also collapses any expanded upgrade and removes upgradeButton, so a new
		// item never keeps the previous item's purchase state.
		shopInventory.update();		
		refreshTitle();						
		for (UpgradeItemView button : upgradeButtons)
			button.reset();
		
		Array<Upgrades$Upgrade> upgrades = item.getUpgrades();
		int count  = upgradeButtons.size - 1;
		if (upgrades == null) return;
		for (Upgrades$Upgrade upgrade : upgrades) {
			if (count < 0) break;
			UpgradeItemView view = upgradeButtons.get(count);
			String id = getAttributeIcon(upgrade.getType());
			view.setVisible(true);
			view.setItemIcon(Game.audio.getAnimation(id, true));
			view.setItemRef(item);
			view.setItemAttribute(upgrade.getType());
			view.setUpgrade(upgrade);
			if (upgrade instanceof Upgrades$BasicUpgradeDataImpl) {
				Upgrades$BasicUpgradeDataImpl impl = (Upgrades$BasicUpgradeDataImpl) upgrade;
				// The level display shows at most three steps, e.g. max 5 calls
				// refreshLayout(level, 3); upgrades with max 0 get no level animation.
				if (impl.max > 0) {
					int max = impl.max > 3 ? 3 : impl.max;
					view.refreshLayout(impl.getLevel(), max);
				}
				else 
					view.clearAnimation();
			}
			count--;
		}
	}

	/**
	 * Finds which panel holds the item, by identity, checking the player panel first; an item
	 * mounted on the ship or not shown in either panel gives null.
	 */
	private UpgradeSlotPanel findInventory(Targetable item) {
		for (InventorySlot slot : playerInventory.slots) 
			if (slot.item == item) return playerInventory;
		for (InventorySlot slot : shopInventory.slots) 
			if (slot.item == item) return shopInventory;
		return null;
	}
	
	/**
	 * Toggles an upgrade button: clicking the expanded one collapses everything through
	 * refreshTitle, otherwise only the clicked button expands and its next step is previewed. The
	 * cost is checked against the active ship's upgrade points, not those of the ship shown.
	 */
	protected final void onUpgradeSelected(UpgradeItemView button) {
		if (button.expanded) {
			refreshTitle();
		}
		else {
			for (UpgradeItemView view : upgradeButtons)
				view.setExpanded(view == button);
			
			Targetable item = button.itemRef;
			if (item != null) {
				GameSounds$GameSound.SelectUpgrade.play();
				selectedUpgrade = button;
				title = JumpGame.texts.getName(button.itemAttribute.toString().toLowerCase()) + " " + JumpGame.texts.getName("upgrade");
				TextBounds bounds = TextBounds.measure(font, title);
				titleOffsetX = bounds.width / 2;
				titleOffsetY = bounds.height / 2;
				
				int upgradeCost = item.getUpgradeCost();
				costText = Integer.toString(upgradeCost);
				for (UpgradeStatRow stat : statsPanel.statRows) 
					stat.clearChange();
							
				// A level counts as full at the smaller of maxSquadSize and the upgrade's max,
				// e.g. with maxSquadSize 3 and max 5 an upgrade at level 3 is full and gets no
				// preview.
				int maxLevel = Math.min(SideRegistry.maxSquadSize, selectedUpgrade.upgrade.getMax());
				boolean fullyUpgraded = selectedUpgrade.upgrade.getLevel() >= maxLevel;
				if (!fullyUpgraded)
					applyUpgradeEffects();										
				else 
					fullyUpgraded = true;
				
				// The purchase button appears only for items on the ship or in the player
				// inventory; it is greyed, half transparent and click-blocked when points are
				// short or the upgrade is full.
				if (isInstalled(item)) {
					addActorToStack(upgradeButton);
					if (upgradeCost > GameState.getActiveShip().getInventory().getUpgradeCount() || fullyUpgraded) {
						upgradeButton.setLooping(false);
						upgradeButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
						upgradeButton.setClickBlocked(true);
					}
					else {
						upgradeButton.setLooping(true);
						upgradeButton.setTint(1f, 1f, 1f, 1f);
						upgradeButton.setClickBlocked(false);	
						if (JumpGame.editorMode) { 
							upgradeButton.setTinted(false);
							upgradeButton.setLooping(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Tells whether an item belongs to the player: true when it sits in the player inventory panel
	 * or is mounted in a ship slot widget on the stage; a shop item, or one shown nowhere, gives
	 * false.
	 */
	private boolean isInstalled(Targetable item) {
		boolean inRow = false;
		UpgradeSlotPanel invPanel = findInventory(item);
		if (invPanel != null && invPanel == playerInventory)
			inRow = true;
		else {
			Array<Widget> actors = getStage().getActors();
			for (int i=0; i < actors.size; i++) {
				Widget actor = actors.get(i);
				if (actor instanceof ShipSlotWidget) {
					ShipSlotWidget widget = (ShipSlotWidget) actor;
					if (widget.getModule() != null && widget.getModule() == item)
						return true;					
				}
			}
		}
		return inRow;
	}
	
	/**
	 * Maps an upgrade attribute to its icon animation name; unlisted attributes get
	 * "upgradePointsIcon", and Armor and Hull share "armorIcon". A null attribute throws a
	 * NullPointerException, as any Java switch on a null enum does.
	 */
	static String getAttributeIcon(JumpItemData$ItemAttribute type) {
		String icon = "upgradePointsIcon";
		switch (type) {
		case Accuracy:
			icon = "accuracyIcon";
			break;
		case Burst:
			icon = "burstIcon";
			break;
		case Cooldown:
			icon = "cooldownIcon";
			break;
		case Critical:
			icon = "criticalIcon";
			break;
		case EnergyCapacity:
			icon = "energyCapacityIcon";
			break;
		case EnergyRegen:
			icon = "energyRechargeIcon";
			break;
		case HullDamage:
			icon = "armorDamageIcon";
			break;
		case ShieldCapacity:
			icon = "shieldIcon";
			break;
		case ShieldDamage:
			icon = "shieldDamageIcon";
			break;
		case EnergyCost:
			icon = "energyCostIcon";
			break;
		case Speed:
			icon = "speedIcon";
			break;
		case Armor:
			icon = "armorIcon";
			break;
		case Continuous:
			icon = "continousIcon";
			break;
		case FTLDistance:
			icon = "ftlDistanceIcon";
			break;
		case FTLRegen:
			icon = "ftlRechargeIcon";
			break;
		case Range:
			icon = "rangeIcon";
			break;
		case ShieldRegen:
			icon = "shieldRechargeIcon";
			break;
		case Thrusters:
			icon = "thrustersIcon";
			break;
		case MaxShips:
			icon = "maxShipsIcon";
			break;
		case DrainShield:
			icon = "drainIcon";
			break;
		case Healing:
			icon = "healingIcon";
			break;
		case ShieldBoost:
			icon = "shieldBoostIcon";
			break;
		case Hull:
			icon = "armorIcon";
			break;
		default:
			break;
		}
		return icon;
	}
	
	@Override
	public final void onBack() {
		if (transitioning)			
			popTransition();
		else if (buildScreen != null) 
			buildScreen.close();
		else if (dragController != null && dragController.confirming)
			dragController.noButton.getClickListener().clicked();
		else {
			GameState.openInventory(false, null, false);
			exit();
			tradeTarget = null;
		}
	}

	@Override
	protected final void onHide() {
		shipPanel.dispose();
		getStage().clear();
		if (shopInventory instanceof InventoryPanel) 
			((InventoryPanel) shopInventory).syncFloatingItems();
	}
	
	@Override
	public final void render() {	
		elapsedTime += Gdx.graphics.getDeltaTime();
		if (shipPanel.texture == null) 
			shipPanel.render(shipBackground, shipRadius, new Color(Color.WHITE), borderColor, titleColor);			
		if (backgroundColor != null && !JumpGame.fullscreen)
			renderer.shapes.fillRect(Settings2.screenOffsetX, 
					Settings2.screenOffsetY, Settings2.width - Settings2.screenOffsetX, 
					Settings2.height - Settings2.screenOffsetY, backgroundColor);
		
		SpriteBatch batch = renderer.begin();
		if (!dragController.isConfirming()) {
			// With speed = delta * 0.5 capped at 0.016, at 60 fps flashAlpha drops by about 0.0083
			// a frame: from 1.5 it stays clamped at full opacity for about 60 frames, then fades
			// out over about 120 more.
			if (flashAlpha > 0.01f) {
				float alpha = flashAlpha;
				if (alpha > 1) 
					alpha = 1;
									
				batch.setColor(1, 1, 1, alpha);
				float slotRadius = shipRadius - 0.1f;
				shipBackground.draw(0, slotBaseX, slotBaseY, slotRadius, slotRadius, 0, batch);			
				// The colour is left at 1 - alpha so the following panels fade in as the flash
				// fades out; shipPanel.draw runs before the colour is reset to white.
				batch.setColor(1, 1, 1, 1-alpha);
				float delta = Gdx.graphics.getDeltaTime();
				float speed = delta*0.5f;
				if (speed > 0.016)
					speed = 0.016f;
			
				flashAlpha-= speed;
			}
						
			if (buildScreen == null) {
				shipPanel.draw(batch, slotBaseX, slotBaseY);
				batch.setColor(1f, 1f, 1f, 1f);
				shipView.draw(batch);
				infoPanel.draw(batch);
				batch.setColor(1f, 1f, 1f, 1f);
					
				shopInventory.draw(batch);		
				playerInventory.draw(batch);
				batch.setColor(1f, 1f, 1f, 1f);
				if (JumpGame.editorMode)
					sellAnimation.draw(0, cursorX, cursorY, 0.7f, 0f, batch);
				else
					sellAnimation.draw(0, cursorX, cursorY, batch);
			}			
		}
		else {
			shipView.draw(batch);
			batch.setPackedColor(PartGroup.WHITE_BITS);
			shipBackground.draw(0, xOffset+150, 500+yOffset, 1f, 1f, 0, batch);
			if (mirroredBackground != null) 
				mirroredBackground.draw(0, xOffset+1130, 500+yOffset, 1f, 1f, 180, batch);
			dragController.draw(batch);			
		}	
		// The background layout is drawn after the panels in both modes.
		drawBackground(batch);
		statsPanel.draw(batch);
		upgradeList.draw(batch);
	
		if (selectedUpgrade != null) {				
			font.setColor(upgradeTextColor);
			// The cost line sits 90 above upgradeButton: the upgrade point icon 10 left of x and
			// the text 10 right of it.
			float y = upgradeButton.getY()+90;
			float x = upgradeButton.getX()-5;
			batch.setPackedColor(PartGroup.WHITE_BITS);
			shipView.getUpgradeIcon().draw(0, x-10, y-5, batch);
			font.setColor(Color.WHITE);
			font.draw(batch, costText, x + 10, y + fontLineHeight + 3);
		}		
		if (buildScreen != null)
			buildScreen.draw(batch);
		else {
			drawActors(); 
			// The dragged item's overlay is drawn last so it stays on top of every other slot.
			for (UpgradeHudElement item : slotItems) {
				if (draggedItem != item)
					item.drawOverlay(batch);			
			}
			if (draggedItem != null)
				draggedItem.drawOverlay(batch);
		}
		// renderer.begin() returned this same batch, which is ended here.
		renderer.batch.end();
	}

	/**
	 * Draws the background layout built from the "upgradeScreen" bone data in onShow.
	 */
	protected void drawBackground(SpriteBatch batch) {
		boneAnimation.draw(0,0,0,batch);
	}

	@Override
	protected void onShow() {
		if (buildScreen != null)
			buildScreen.close();
		
		selectionCount = 0;
		refreshPending = false;
		slotBaseX = 650;
		slotBaseY = 490;
		elapsedTime = 0f;
		cursorY = 380;
		flashAlpha = 1.5f;
		resetUpgradeScreen();
		slotItems.clear();
		shipPanel.dispose();
		getStage().clear();
		
		
		// editorMode draws titles in the Title font; otherwise titles reuse the Basic font.
		Texts.Font font = Texts.Font.Basic;
		this.font = JumpGame.texts.getDefaultFont(font);
		fontLineHeight = JumpGame.texts.getFontSize(font).y;		
		if (JumpGame.editorMode) {
			titleFont = JumpGame.texts.getDefaultFont(Texts.Font.Title);
			titleFontHeight = JumpGame.texts.getFontSize(Texts.Font.Title).y;
		}
		else {
			this.titleFont = this.font;
			this.titleFontHeight = fontLineHeight;
		}
		
		Bone boneData = Game.audio.getBoneAnimation("upgradeScreen", true).getData().copyAtKeyframe(-1, true);		
		boneData.applyCurrentKeyframe();
		float x = Settings2.screenOffsetX + Settings2.halfWidth;
		float y = boneData.getY()+10;		
		
		// Centres the 1280x720 layout: x becomes 640 + xOffset and the slot origin shifts with the
		// offsets.
		if (JumpGame.fullscreen) {
			xOffset = Settings2.halfWidth - 640;
			yOffset = (Settings2.height-720)/2;
			x = 640 + xOffset; 
			y += yOffset;
			slotBaseX+=xOffset; slotBaseY+=yOffset;
		}
		boneData.setPosition(x, y);		
		boneData.applyCurrentKeyframe();	

		// The marker bones "cst", "cu", "bg", "bc", "tc" and "st" carry colours and positions;
		// each is read and then removed before boneData becomes the background animation at the
		// end of this method.
		Bone text = boneData.findBone("cst");
		boneData.removeChild(text);
		costColor = text.getColor();				
		buttonY = text.getY();
		if (JumpGame.editorMode) {
			buttonY -= 10;
			this.font = JumpGame.texts.getDefaultFont(Texts.Font.Title);
			fontLineHeight = JumpGame.texts.getFontSize(Texts.Font.Title).y;
		}
				
		text = boneData.findBone("cu");
		boneData.removeChild(text);
		upgradeTextColor = text.getColor();
		
		text = boneData.findBone("bg");
		backgroundColor = text.getColor();	
		backgroundColor.a = 1;
		boneData.removeChild(text);				

		text = boneData.findBone("bc");
		borderColor= text.getColor();		
		boneData.removeChild(text);
		
		text = boneData.findBone("tc");
		titleColor = text.getColor();	
		
		boneData.removeChild(text);
		text = boneData.findBone("st");
		boneData.removeChild(text);
		Texts.Font statFont = Texts.Font.Thin;
		if (JumpGame.editorMode) {
			statFont = Texts.Font.Title;
			costColor = ColorPalette.makeColor(5, 41, 51, 255);
			upgradeTextColor = ColorPalette.makeColor(5, 46, 43, 255);							
		}
		// The stats panel is laid out from the "st" marker bone and uses the Thin font, or the
		// Title font in editorMode.
		statsPanel = new ItemInfoPanel(this, text, JumpGame.texts.getDefaultFont(statFont), JumpGame.texts.getFontSize(statFont).y);
		
		upgradeButtons.clear();				
		// Takes the five upgrade button bones "u1" to "u5" out of the layout, each one becoming an
		// UpgradeItemView.
		for (int i=1; i < 6; i++) {
			Bone bone = boneData.findBone("u" +i);
			boneData.removeChild(bone);
			UpgradeItemView item = new UpgradeItemView(this, bone);
			item.reset();
			upgradeButtons.add(item);
		}
		
		Bone inventory = boneData.findBone("inv");
		boneData.removeChild(inventory);		
		Bone playerInv = inventory.findBone("pi");
		inventory.removeChild(playerInv);
		Bone shopInv = inventory.findBone("si");
		inventory.removeChild(shopInv);
		
		// Bone models "b" and "e" become the purchase and exit buttons; the purchase button joins
		// the stage only when an upgrade is selected.
		upgradeButton = boneData.getModel("b");
		upgradeButton.setClickListener(new UpgradeScreenExitListener(this));
		upgradeButton.setTimeout(0.2f);
		
		exitButton = boneData.getModel("e");
		exitButton.setClickListener(new UpgradeScreenCloseClickListener(this));
		addActorToStack(exitButton);
		
		exitButton.setPosition2(1150 + xOffset, slotBaseY-150);
		upgradeButton.setPosition2(upgradeButton.getX(), upgradeButton.getY() -80);
		// editorMode swaps both buttons for labelled TextLabels that reuse the original click
		// listeners, and loads the inventory layouts from separate bone animations.
		if (JumpGame.editorMode) {
			TextLabel cancelButton = new TextLabel(0, 0, "CancelButtonPC");
			cancelButton.setText("close");
			removeActorFromStack(exitButton);
			cancelButton.setIcon(Game.audio.getAnimation("closeIconPC",false));
			cancelButton.setClickListener(exitButton.getClickListener());
			exitButton = cancelButton;
			addActorToStack(exitButton);
			
			TextLabel upgradeLabel = new TextLabel(0, 0, "OkButtonPC");
			upgradeLabel.setText("upgrade");			
			removeActorFromStack(upgradeButton);
			upgradeLabel.setIcon(Game.audio.getAnimation("upgradeIconPC",false));
			upgradeLabel.setClickListener(upgradeButton.getClickListener());
			upgradeLabel.setPosition2(upgradeButton.getX()-40, upgradeButton.getY() + 10);
			upgradeButton = upgradeLabel;		
			exitButton.setPosition2(upgradeButton.getX(), upgradeButton.getY()-50);
			playerInv  = Game.audio.getBoneAnimation("inventorySlotsPlayerPC",false).copy().getData();
			playerInv.selectKeyframe(1);
			playerInv.setPosition(-475 + x, 440+ y);
			playerInv.applyCurrentKeyframe();
			shopInv  = Game.audio.getBoneAnimation("inventorySlotsOutsidePC",false).copy().getData();			
			shopInv.selectKeyframe(1);
			shopInv.setPosition(-475 + x,230+ y);
			shopInv.applyCurrentKeyframe();
		}
			
		// Three panel setups: no trade partner (auto-aim ships get an ItemDropSlot holding the
		// total shield capacity, other ships a normal InventoryPanel), a trade flagged newDialog
		// (plain panels), or the full trade layout with the partner's panel and dragController
		// opened.
		if (tradeTarget == null) {
			playerInventory = new UpgradeInventoryPanel(this, playerInv);
			mirroredBackground = null;
			if (GameState.getActiveShip().isAutoAim()) {
				shopInventory = new ItemDropSlot(this, shopInv);
				shopInventory.setEntity(((ScriptedShip)GameState.getActiveShip()).getTotalShieldCapacity());
			}
			else 
				shopInventory = new InventoryPanel(this, shopInv);
		}
		else {			
			BasicShip target = tradeTarget.getShip();
			
			if (tradeNeedsRebuild) {
				playerInventory = new UpgradeInventoryPanel(this, playerInv);
				shopInventory = new ItemDropSlot(this, shopInv);
			}
			else {
				Bone tradePlayerInv = playerInv.copyAtKeyframe(1, true);
				if (!JumpGame.editorMode) {
					Bone tradeShopInv = shopInv.copyAtKeyframe(1, true);
					tradeShopInv.setPosition(975+xOffset, 595+yOffset);
					tradeShopInv.applyCurrentKeyframe();
					// The partner's panel is rotated 180 degrees so it faces the player's panel
					// across the screen.
					tradeShopInv.setRotation(180);
					tradeShopInv.applyCurrentKeyframe();
					shopInventory = new ShopSlot(this, tradeShopInv);
					tradePlayerInv.setPosition(300+xOffset,405+yOffset);			
				}
				else {
					Bone tradeShopInv = Game.audio.getBoneAnimation("inventorySlotsTradePC",false).copy().getData();
					tradeShopInv.selectKeyframe(1);
					tradeShopInv.setPosition(240+x, 340+y);
					tradeShopInv.applyCurrentKeyframe();					
					shopInventory = new ShopSlot(this, tradeShopInv);
					tradePlayerInv.setPosition(x-273,y+340);
				}
				tradePlayerInv.applyCurrentKeyframe();
				playerInventory = new UpgradeInventoryPanel(this, tradePlayerInv);
				playerInventory.label = null;
				dragController.open(shopInv, playerInv);
				String itemTitle = ship.getDisplayName();
				String targetTitle = target != null ? target.getDisplayName() : "";
				dragController.setTitles(itemTitle, targetTitle);
			}
			tradeNeedsRebuild = false;
			shopInventory.setEntity(tradeTarget);
			if (target != null)
				mirroredBackground = target.getAnimation();
		}
		boneAnimation = new BoneAnimation(boneData, "").buildAnimation();
		boneAnimation.setFlipped(true);
		
		// The sell target sits 150 left of the exit button, or at a fixed spot in editorMode.
		cursorY = exitButton.getY();
		cursorX = exitButton.getX() - 150; 
		if (JumpGame.editorMode) {
			cursorX = 1150 + xOffset;
			cursorY = slotBaseY-150;
		}
		shipBackground = ship.getAnimation();		
		
		Iterator<Widget> iterator = getStage().getActors().iterator();
		while (iterator.hasNext()) {
			Widget widget = iterator.next();
			if (widget instanceof ShipSlotWidget) 
				iterator.remove();			
		}
		// Uses the ship's own slot layout when it has one; otherwise builds one, laying slots out
		// at the ship's x offset times the layout radius.
		SlotLayout layout = ship.getController();
		if (layout == null) {
			layout = new SlotLayout();
			float slotRadius = layout.getRotationSpeed();
			layout.layoutSlots(ship, ship.getOffset().x * slotRadius, slotRadius);
		}
		shipRadius = layout.getRotationSpeed();
		FrameAnimation slotAnim;
		for(SlotPlacement placement : layout.getSlots()) {
			if (placement.getSlot() != null) {
				BaseItem module = placement.getSlot().getItem();
				ShipSlot.Type slotType = placement.getSlot().getType();
				slotAnim = null;
				if (slotType == ShipSlot.Type.Core) 
					slotAnim = Game.audio.getAnimation("CoreSlot",true);
				else if (slotType == ShipSlot.Type.Hangar) 
					slotAnim = Game.audio.getAnimation("BigHangarSlot",true);
				else if (slotType == ShipSlot.Type.Big) 
					slotAnim = Game.audio.getAnimation("BigSlot",true);				
				else if (slotType == ShipSlot.Type.Engine) 
					slotAnim = Game.audio.getAnimation("engineSlot",true);				
				else if (slotType == ShipSlot.Type.Small) 
					slotAnim = Game.audio.getAnimation("PdSlot",true);				
				// Slot types without their own art fall back to the "soundButton" animation.
				if (slotAnim == null)
					slotAnim = Game.audio.getAnimation("soundButton",true);
				
				// Core and engine slots get no widget, so they cannot be dragged to or from here.
				if (placement.getSlot().getType() == ShipSlot.Type.Core || placement.getSlot().getType() == ShipSlot.Type.Engine)
					continue;
					
				int slotX = slotBaseX + placement.slotX;
				int slotY = slotBaseY + placement.slotY;					
				
				ShipSlotWidget slotWidget = new ShipSlotWidget(this, slotX, slotY, slotAnim, placement);
				slotWidget.slotView.setAnimation(slotAnim);
				slotWidget.attachItem(module);
				if (JumpGame.editorMode) 
					slotWidget.setScale(buttonScale, buttonScale);
				
				// During a trade confirmation the slot widgets belong to dragController and stay
				// out of slotItems, so the normal drag code ignores them.
				if (dragController.isConfirming()) {
					dragController.addWidget((Widget) slotWidget);
					dragController.addRow((UpgradeHudElement) slotWidget);
				}
				else {
					addActorToStack(slotWidget);
					slotItems.add(slotWidget);
				}
			}
		}
		fullIcon = Game.audio.getAnimation("upgradeFull", true);
		emptyIcon = Game.audio.getAnimation("upgradeEmpty", true);
		playerInventory.setEntity(ship.getInventory());
		if (shopInventory instanceof InventoryPanel) 
			((InventoryPanel) shopInventory).refreshItems();
		// Highlighting runs after the slot widgets are on the stage so they are included.
		setHighlighted(true);
		
		infoPanel = new UpgradeStatsPanel(this, ship, (byte)0);
		if (JumpGame.editorMode)
			infoPanel.layout(1100 + xOffset, 650+yOffset);
		else 
			infoPanel.layout(640+xOffset, shipView.getBaseY());
		prevShipButton.setRotation(180);
		prevShipButton.setClickListener(new UpgradePrevShipClickListener(this));
		nextShipButton.setClickListener(new UpgradeNextShipClickListener(this));
		
		BasicShip activeShip = GameState.getActiveShip();
		// The arrows are removed first and added back below only when switching applies, so an
		// early return leaves them hidden.
		removeActorFromStack(nextShipButton);
		removeActorFromStack(prevShipButton);
		Array<SpaceShip> actors = activeShip.getFollowers();
		if (activeShip.getFollowers() == null) return;
				
		Iterator<SpaceShip> iterator2 = activeShip.getFollowers().iterator();

		// Followers at zero health or less are removed from the active ship's follower list
		// itself.
		while (iterator2.hasNext()) {
			SpaceShip actor = iterator2.next();
			if (actor.getHealth() <= 0)
				iterator2.remove();
		}
		
		boolean playerFollowers = false;
		for (SpaceShip actor : actors) {
			if (actor instanceof BasicShip) {
				playerFollowers = true;
				break;
			}
		}
		// Arrows appear only for the active ship, or for a ship it follows while the active ship
		// has at least one BasicShip follower.
		if (ship != activeShip && !(activeShip.isFollowing(ship) && playerFollowers))
			return;
		
		prevShipButton.setPosition2(440 + xOffset, shipView.getBaseY());
		nextShipButton.setPosition2(840 + xOffset, shipView.getBaseY());
		if (JumpGame.editorMode) {
			prevShipButton.setScale(0.6f, 0.6f);
			nextShipButton.setScale(0.6f, 0.6f);
			if (dragController.confirming) {
				prevShipButton.setPosition2(100 + xOffset, 585+yOffset);
				nextShipButton.setPosition2(200 + xOffset, 585+yOffset);
			}
			else {
				prevShipButton.setPosition2(1000 + xOffset, 655+yOffset);
				nextShipButton.setPosition2(1200 + xOffset, 655+yOffset);
			}
		}
		nextShipButton.setClickBlocked(false);
		prevShipButton.setClickBlocked(false);
		// Example: index 0 with count 2 shows only the next arrow; index 2 with count 2 shows only
		// the previous arrow.
		UpgradeSlotData shipSlotData = getSlotCounts();
		if (shipSlotData.index > 0)
			addActorToStack(prevShipButton);
		if (shipSlotData.index < shipSlotData.count)
			addActorToStack(nextShipButton);
	}


	/**
	 * Returns the shown ship's position among the active ship's BasicShip followers, counting from
	 * 1 (0 for the active ship itself), plus the number of such followers. E.g. followers [A, X,
	 * B] where only X is not a BasicShip: showing B gives index 2 and count 2. A ship not found in
	 * the list gets index equal to count.
	 */
	final UpgradeSlotData getSlotCounts() {
		BasicShip activeShip = GameState.getActiveShip();
		Array<SpaceShip> followers = activeShip.getFollowers();		
		boolean started = ship == activeShip;
		int slot = 0;
		int count = 0;
		if (followers != null) {		
			for (SpaceShip actor : followers) {
				if (actor instanceof BasicShip) {
					if (!started) {
						slot++;
						if (actor == ship)
							started = true;
					}
					count++;
				}
			}
		}
		UpgradeSlotData data = new UpgradeSlotData(this, (byte) 0);
		data.index = slot;
		data.count = count;
		return data;
	}

	/**
	 * Switches to the active ship for value 0, or to the value-th BasicShip follower counting from
	 * 1; an index past the last one does nothing. The switch is posted to run later on the
	 * application thread rather than inside the current input handling.
	 */
	void selectShip(int value) {
		selectionCount++;
		BasicShip selection = null;
		if (value != 0) {
			int found = 0;
			for (SpaceShip follower : GameState.getActiveShip().getFollowers()) {
				if (follower instanceof BasicShip) {
					found++;
					if (found == value) {
						selection = (BasicShip) follower;
						break;																							
					}
				}
			}
		}
		else selection = GameState.getActiveShip();
		
				
		if (selection != null)
			Gdx.app.postRunnable(new UpgradeScreenRemoveItemsTask(this, selection));
	}
	
	/**
	 * Buys one level of the selected upgrade: the cost must not exceed the active ship's upgrade
	 * points, tryUpgrade(1) must succeed, and only then are points deducted and the item's level
	 * raised. The stats panel is rebuilt with the new values, the next level is previewed unless
	 * full, and the purchase button is enabled or greyed for the new cost.
	 */
	protected final void upgradeSelected() {
		if (selectedUpgrade != null) {
			if (selectedUpgrade.itemRef == null) {
				System.out.println("selected upgrade facility null");
			}
			else {
				int upgradeCost = selectedUpgrade.itemRef.getUpgradeCost();			
				if (upgradeCost > GameState.getActiveShip().getInventory().getUpgradeCount()) 
					GameSounds$GameSound.Error.play();
				else {					
					if (selectedUpgrade.tryUpgrade(1)) {						
						GameSounds$GameSound.Upgrade.play();
						GameState.getActiveShip().getInventory().addUpgrades(-upgradeCost);
						selectedUpgrade.itemRef.refresh();
						int level = selectedUpgrade.itemRef.getLevel() + 1;
						selectedUpgrade.itemRef.setLevel(level);
						statsPanel.clearItem();
						statsPanel.setItem(selectedUpgrade.itemRef);
						for (UpgradeStatRow stat : statsPanel.statRows) {            	
		                	stat.clearChange();
		                }            
						
						int maxLevel = Math.min(SideRegistry.maxSquadSize, selectedUpgrade.upgrade.getMax());
						boolean fullyUpgraded = selectedUpgrade.upgrade.getLevel() >= maxLevel;
						if (!fullyUpgraded)
							applyUpgradeEffects();										
						else 
							fullyUpgraded = true;
						upgradeCost = selectedUpgrade.itemRef.getUpgradeCost();
						costText = Integer.toString(upgradeCost);					
						if (upgradeCost > GameState.getActiveShip().getInventory().getUpgradeCount() || fullyUpgraded) {
							upgradeButton.setLooping(false);
							upgradeButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
							upgradeButton.setClickBlocked(true);
						}
						else {
							upgradeButton.setLooping(true);
							// The enabled button gets alpha 1 here, as in
							// onUpgradeSelected.
							upgradeButton.setTint(1f, 1f, 1f, 1f);
							upgradeButton.setClickBlocked(false);	
							if (JumpGame.editorMode) { 
								upgradeButton.setTinted(false);
								upgradeButton.setLooping(true);
							}
						}
						infoPanel.refreshValues();
						if (dragController.isConfirming())
							dragController.updateButtons();
					}
					else System.out.println("failed to upgrade " + this.selectedUpgrade);
				}
			}
		}
	}
	
	/**
	 * Previews the selected upgrade on the stat rows: the upgrade's own value goes to the first
	 * row of its attribute, and each side effect goes to every row of its affected attribute.
	 * selectedUpgrade must be set.
	 */
	private void applyUpgradeEffects() {
		for (UpgradeStatRow stat : statsPanel.statRows) {
			if (stat.attribute == selectedUpgrade.upgrade.getType()) {
				stat.applyChange(selectedUpgrade.upgrade.getValue());
				break;
			}
		}
		for (Upgrades$UpgradeAffect affect : selectedUpgrade.upgrade.getAffects()) {
			JumpItemData$ItemAttribute type = affect.getTypeAffected();
			float value = affect.getValue();
			for (UpgradeStatRow stat : statsPanel.statRows) {
				if (stat.attribute == type) {
					stat.applyChange(value);
				}
			}
		}
	}
	
	@Override
	protected final void onDialogResult(boolean modalShown, int mouseX) {
		if (exitButton != null)
			exitButton.setClickBlocked(false);
	}

	@Override
	public final void hide() {
		
	}

	@Override
	public void scrolled(int amount) {
		super.scrolled(amount);
		if (buildScreen != null) buildScreen.scrolled(amount);
	}
	
	@Override
	protected final void onMouseMoved(int mouseX, int mouseY) {
		super.onMouseMoved(mouseX, mouseY);
		if (JumpGame.editorMode) {
			if (buildScreen != null) {
				buildScreen.mouseMoved(mouseX, mouseY);
			}
			else {
				GeometryUtils.tmp.x = cursorX;
				GeometryUtils.tmp.y = cursorY;
				if (GeometryUtils.tmp.dst(mouseX, mouseY) < 50 && selectedItem != null) {
					if (!dragController.isConfirming()) {
						DesktopHud.instance.getCursor().setCursor(MouseCursor.CursorType.OnButton, false);
						DesktopHud.instance.getCursor().showTooltip(Texts.numberToText(1341), mouseX, mouseY);
						return;
					}
				}
				else
					shipView.updateCursor(mouseX, mouseY);
				MouseCursor.CursorType cursorType = MouseCursor.CursorType.Normal;
				for (InventorySlot slot : playerInventory.slots) 
					cursorType = slot.getItem() != null && slot.hitTest(mouseX, mouseY) ? MouseCursor.CursorType.OnButton : cursorType;
				if (cursorType == MouseCursor.CursorType.Normal) {
					for (InventorySlot slot : shopInventory.slots) {
						if (slot.getItem() != null && slot.hitTest(mouseX, mouseY))
							cursorType = MouseCursor.CursorType.OnButton;				
					}
				}
				DesktopHud.instance.getCursor().setCursor(cursorType, false);
			}
		}
	}
	
	@Override
	protected final void onTouchDown(float x, float y, int screenX, int screenY) {
		if (elapsedTime < 0.5f) return;
		if (buildScreen != null)
			buildScreen.touchDown(x, y, screenX, screenY);
		else {
			if (dragController.isConfirming()) {
				for (UpgradeHudElement elem : slotItems) 
					elem.setEnabled(false);
			}
			else {
				for (UpgradeHudElement elem : slotItems) {
					elem.setEnabled(false);
					if (elem.hitTest(x, y) && elem.getItem() != null) {
						elem.setEnabled(true);
						draggedItem = elem;
					}
				}
			}
		}
	}

	@Override
	protected final void onTouchDragged(float x, float y, int screenX) {
		if (elapsedTime < 0.5f) return;
		if (buildScreen != null)
				buildScreen.touchDragged(x, y, screenX);
			
		else if (draggedItem != null && draggedItem.isSelectable())  {
			draggedItem.setPosition(x, y);
			for (UpgradeHudElement elem : slotItems) {
				if (elem != draggedItem) {
					if (elem.hitTest(x, y)) 
						elem.setPositionAnimated(x, y, true);			
					else 
						elem.setPositionAnimated(x, y, false);
				}
			}
			Targetable item = draggedItem.getItem();		
			
			if (item != null) {
				float radius = sellAnimation.getFrameWidth(0f);
				// Compares a squared distance against the squared frame width, so no square root
				// is needed.
				if (draggedItem.getPosition().dst2(cursorX, cursorY) < radius * radius)
					sellAnimation.setFlipped(true);
				else 
					sellAnimation.setFlipped(false);
			}
		}
	}
	
	@Override
	protected final void onTouchUp(float x, float y, int screenX, int screenY) {
		if (elapsedTime < 0.5f) return;
		if (buildScreen != null)
			buildScreen.touchUp(x, y, screenX, screenY);
		else {
			if (!getStage().isTouched() && selectedSlot != null) 
				refreshTitle();	
			Targetable item;
			slot:
			if (draggedItem != null) {		
				draggedItem.deselect();
				item = draggedItem.getItem(); 
				
				if (item != null) {
					float radius = sellAnimation.getFrameWidth(0f);
					if (draggedItem.getPosition().dst2(cursorX, cursorY) < radius * radius)
						if (!transitioning) {
							showItemDialog(draggedItem);
							draggedItem = null;
							return;
						}
				
					UpgradeHudElement elem = draggedItem;
					// the first selectable slot under the pointer receives the dragged item
					UpgradeHudElement swap = null;
					for (UpgradeHudElement other : slotItems) {
						if (!elem.isSelectable()) break;
						if (other.isSelectable() && other.hitTest(x, y)) {
							swap = other;
							break;
						}
					}
					if (swap == null) break slot;
					
					swap.deselect();
					elem.deselect();
					Targetable first;
					// Dropping an item on its own slot moves nothing.
					if (elem != swap) {
						first = elem.getItem();
						Targetable second = swap.getItem();
						// Moving a mission item from the player side to the shop, or taking a shop
						// item in exchange for one, asks for confirmation first and leaves the
						// move to the dialog's callback.
						if (first.isMissionItem() && getInvType(elem) == InvType.Player && getInvType(swap) == InvType.Shop) {
							confirmUpgradeDrop(first, x, y);
							return;
						}
						if (second != null) {
							if (second.isMissionItem() && getInvType(swap) == InvType.Player && getInvType(elem) == InvType.Shop) {
								confirmUpgradeDrop(first, x, y);
								return;
							}
							// A swap needs both directions to fit: each item must match the slot
							// type of the other's slot.
							boolean firstToSecond = canEquipInSlot(first, swap);									
							boolean secondToFirst = canEquipInSlot(second, elem);		
							
							// validateSwap also moves currency; it runs only once a merge or swap
							// is certain, so a rejected move never charges anything.
							boolean slotsPassed = firstToSecond && secondToFirst;
							if (!slotsPassed) {
								GameSounds$GameSound.Error.play();
								break slot;
							}
							
							boolean wholeStack = false;
							// Items of the same stack class merge instead of swapping; when the
							// sum exceeds the target's maximum, e.g. 3 + 4 with a max of 5,
							// nothing moves at all.
							if ((first instanceof ItemStack || first instanceof StackProvider) && first.getClass().equals(second.getClass()))
								wholeStack = true;		
							if (wholeStack && !dragController.isConfirming()) {
								ItemStack secondStack = ItemStacks.asStack(second);										
								ItemStack firstStack = ItemStacks.asStack(first);
								if (secondStack != null && firstStack != null) {
									if (secondStack.getCount() + firstStack.getCount() <= secondStack.getMaxCount()) {
										if (!validateSwap(elem, swap)) {
											GameSounds$GameSound.Error.play();
											break slot;
										}
										secondStack.absorb(firstStack);
										if (swap instanceof InventorySlot) {
											UpgradeSlotPanel slotPanel = findInventory(swap.getItem());
											if (slotPanel != null && slotPanel == playerInventory && slotPanel.entity != null)
												if (slotPanel.entity.getItemListeners() != null)
													for (ItemListener listener : slotPanel.entity.getItemListeners()) 
														listener.itemAdded(second);									
										}
										if (first.isMissionItem())
											second.setMissionItem(true);
										if (elem instanceof ShipSlotWidget)
											removeItem(elem.getItem());
										else if (elem instanceof InventorySlot)
												updateInventoryItems((InventorySlot) elem, null, elem.getItem());
										elem.attachItem(null);
										swap.attachItem(second);
									}
								}
								break slot;
							}
							if (!validateSwap(elem, swap)) {
								GameSounds$GameSound.Error.play();
								break slot;
							}
						}
						else {
							boolean slotsPassed = canEquipInSlot(first, swap);
							if (!slotsPassed) {
								GameSounds$GameSound.Error.play();
								break slot;
							}
							
							slotsPassed = validateSwap(elem, swap);
							if (!slotsPassed) {
								GameSounds$GameSound.Error.play();
								break slot;
							}								
						}
						// The items are read again from the slots after validateSwap.
						first = elem.getItem();
						second = swap.getItem();
						
						if (swap instanceof ShipSlotWidget && elem instanceof ShipSlotWidget) {
							ShipSlotWidget slot1 = (ShipSlotWidget) swap;
							ShipSlotWidget slot2 = (ShipSlotWidget) elem;
							// Both items leave the ship before either is attached, so a swap
							// between two ship slots never needs one slot to hold two items.
							if (second != null) removeItem(second);
							if (first != null) {
								removeItem(first);
								equipItem(first, slot1);
							}
							if (second != null) equipItem(second, slot2);
						}
						else if (swap instanceof ShipSlotWidget) {
							ShipSlotWidget slot1 = (ShipSlotWidget) swap;
							if (second != null) removeItem(second);
							if (first != null) {
								removeItem(first);
								equipItem(first, slot1);
							}
						}
						else if (elem instanceof ShipSlotWidget) {
							ShipSlotWidget slot = (ShipSlotWidget) elem;
							if (first != null) removeItem(first);
							if (second != null) {
								removeItem(second);
								equipItem(second, slot);
							}									
						}
						
						
						if (elem instanceof InventorySlot && swap instanceof InventorySlot) {
							InventorySlot invSlot1 = (InventorySlot) elem;
							InventorySlot invSlot2 = (InventorySlot) swap;
							// Two slots of the same inventory only reorder items, so the panel
							// lists change only when the items cross between player and shop.
							if (invSlot1.getInvType() != invSlot2.getInvType()) {
								updateInventoryItems(invSlot1, second, first);
								updateInventoryItems(invSlot2, first, second);
							}										
						}
						else if (elem instanceof InventorySlot) {
							InventorySlot slot = (InventorySlot) elem;
							updateInventoryItems(slot, second, first);
						}
						else if (swap instanceof InventorySlot) {
							InventorySlot slot = (InventorySlot) swap;
							updateInventoryItems(slot, first, second);
						}								
						
						swap.setFocused(true);			
						swap.attachItem(first);
						elem.attachItem(second);	
						elem.setEnabled(false);
						swap.setEnabled(false);
					
						// The two elements also trade screen positions, so each item stays where
						// it was dropped.
						Vector2 tmp = elem.getPosition();
						elem.setCenter(swap.getPosition());
						swap.setCenter(tmp);						
					}
				}
			}	
			infoPanel.refreshValues();
			// Every slot is hidden first; only the tapped one is shown again, and only when no
			// drag happened.
			for (UpgradeHudElement element : slotItems) {
				element.setVisible(false);
				if (!element.isSelectable() || draggedItem != null) continue;
				if (element.hitTest(x, y)) {
					item = element.getItem();
					if (item != null) {
						if (!(item instanceof BaseItem))
							continue;
						element.setVisible(true);
						showItem((BaseItem) item);
					}
					else {
						if (!(element instanceof ShipSlotWidget))
							continue;
						((ShipSlotWidget)element).openBuildScreen();
							
						GameSounds$GameSound.Button.play();
					}
					break;
				}																
			}
			// The first occupied slot under the pointer is selected and, during a trade
			// confirmation, also reported to dragController.
			for (UpgradeHudElement slot : slotItems)  {
				if (slot.hitTest(x, y)) {
					item = slot.getItem();
					if (item == null) continue;
					slot.setEnabled(true);
					slot.setVisible(true);
					showItem((BaseItem) slot.getItem());
					if (dragController.isConfirming())
						dragController.onItemClicked(slot);
					break;
				}
			}			
			draggedItem = null;
			
			GeometryUtils.tmp.x = cursorX;
			GeometryUtils.tmp.y = cursorY;
			// Looks for the selected item in the player panel, then the shop panel, then the ship
			// slot widgets, and opens the scrap dialog for the first slot holding it.
			if (GeometryUtils.tmp.dst(x, y) < 50 && selectedItem != null) {			
				BaseItem selected = selectedItem;
				UpgradeHudElement slot = null;
				for (InventorySlot invSlot : playerInventory.slots) 
					if (invSlot.item == selected) {
						slot = invSlot;
						break;
					}
				if (slot == null) {
					for (InventorySlot invSlot : shopInventory.slots) 
						if (invSlot.item == selected) {
							slot = invSlot;
							break;
						}
				}
				
				if (slot == null) {
					for (Widget actor : getStage().getActors()) {
						if (actor instanceof ShipSlotWidget) {
							ShipSlotWidget shipSlot = (ShipSlotWidget) actor;					
							if (shipSlot.getModule() == selected) {
								slot = shipSlot;
								break;
							}
						}
					}
				}
				
				if (slot != null) showItemDialog(slot);
			}
		}
	}

	/**
	 * Ship slot widgets report the inventory type of their slotView; any other element gives null.
	 */
	private static InvType getInvType(UpgradeHudElement elem) {
		if (elem instanceof InventorySlot) 
			return ((InventorySlot) elem).invType;
		else if (elem instanceof ShipSlotWidget)
			return ((ShipSlotWidget)elem).slotView.invType;
		return null;
	}
	
		
	/**
	 * Asks about giving up a mission item; UpgradeScreenDropListener receives the answer together
	 * with the item and the drop point.
	 */
	private void confirmUpgradeDrop(Targetable first, float x, float y) {
		DialogPopup dialog = new DialogPopup(DialogPopup.DialogPopupType.Question);
		dialog.addText(Texts.numberToText(1118));
		
		pushScreen(Texts.numberToText(1116) + "\n", 91203, dialog);
		setTransitionCallback(new UpgradeScreenDropListener(this, first, x, y));
	}

	private Widget helpButton;
	
	/**
	 * Half the item's value in whole units, e.g. 7 gives 3; used as the scrap price.
	 */
	public static int getItemHalfWidth(Targetable item) {
		int width = item.getValue() / 2;
		return width;
	}
	
	/**
	 * Half the item's upgrade value in whole units; used as the upgrade point refund when an item
	 * is sold or scrapped.
	 */
	public static int getItemHalfHeight(Targetable item) {
		int height = item.getUpgradeValue() / 2;
		return height;
	}
	
	/**
	 * Opens the scrap dialog for an occupied slot, unless a trade is being confirmed. Prices cover
	 * the whole stack: value 10, upgrade value 6 and a stack of 3 give 15 scrap and 9 upgrade
	 * points. Mission items add a warning line, and UpgradeScreenScrapListener carries out the
	 * result.
	 */
	private void showItemDialog(UpgradeHudElement slot) {
		if (slot.getItem() == null || dragController.confirming)
			return;
		
		DialogPopup dialog = new DialogPopup(DialogPopup.DialogPopupType.Question);			
		ItemStack stack = ItemStacks.asStack(slot.getItem());
			
		int scrapPrice = getItemHalfWidth(slot.getItem());
		int upgradePrice = getItemHalfHeight(slot.getItem());
		
		if (stack != null) {
			scrapPrice *= stack.getCount();
			upgradePrice *= stack.getCount();
		}						
		FrameAnimation scrapIcon = shipView.getScrapIcon();
		FrameAnimation upgradeIcon = shipView.getUpgradeIcon();
		if (JumpGame.editorMode) {
			scrapIcon = Game.audio.getAnimation("ScrapIconPC",false);
			upgradeIcon = Game.audio.getAnimation("upgradePointsIconPc",false);
		}
		dialog.addDoubleIconItem(Texts.numberToText(909), scrapIcon, scrapPrice, upgradeIcon, upgradePrice);
		String description = "";
		if (slot.getItem().isMissionItem())
			description = Texts.numberToText(1116) + " " + Texts.numberToText(1117) + "\n";
		pushScreen(description, 1023, dialog);
		setTransitionCallback(new UpgradeScreenScrapListener(this, scrapPrice, upgradePrice, slot));
	}

	/**
	 * Updates the panel's item list for one slot: Shop and Outside slots both belong to
	 * shopInventory. The removed item is taken out before the added one is put in, and either may
	 * be null when a slot was empty.
	 */
	void updateInventoryItems(InventorySlot invSlot, Targetable added, Targetable removed) {
		switch (invSlot.getInvType()) {		
			case Shop:
			case Outside:
				shopInventory.removeItem(removed);
				shopInventory.addItem(added);
				break;
			case Player:
				playerInventory.removeItem(removed);
				playerInventory.addItem(added);
				break;
			default:
				break;
		}
	}

	/**
	 * Ship slots accept only an exact match with slotTypeOf; any inventory slot accepts any item;
	 * other elements accept nothing.
	 */
	private static boolean canEquipInSlot(Targetable item, UpgradeHudElement slot ) {
		boolean slotsPassed = true;
		if (slot instanceof ShipSlotWidget) {
			ShipSlot.Type type = ((ShipSlotWidget)slot).slot.getType();
			if (type != slotTypeOf(item))							
				slotsPassed = false;
		}		
		else if (!(slot instanceof InventorySlot))
			slotsPassed = false;
		return slotsPassed;
	}
	
	/**
	 * Settles the currency of a move and returns whether it may happen. An item going from the
	 * player to the shop is sold: its slot's level in shields plus half its upgrade value. An item
	 * coming from the shop is bought: its slot's level in shields plus its full upgrade value.
	 * Selling a mission item returns false before anything is charged. Only net losses are
	 * checked, e.g. buying a level 5 item worth 8 needs 5 shields and 8 points; both deltas are
	 * applied together only when both are affordable.
	 */
	private boolean validateSwap(UpgradeHudElement elem, UpgradeHudElement swap) {
		int upgradeLoss = 0;
		int shieldLoss = 0;
		int upgradeGain = 0;
		int shieldGain = 0;
		InventorySlot slot;
		if (swap instanceof InventorySlot) 
			slot = (InventorySlot) swap;
		else if (swap instanceof ShipSlotWidget) 
			slot = ((ShipSlotWidget) swap).slotView; 
		else slot = null;
		
		InventorySlot elemSlot;
		if (elem instanceof InventorySlot) 
			elemSlot = (InventorySlot) elem;
		else if (elem instanceof ShipSlotWidget) 
			elemSlot = ((ShipSlotWidget) elem).slotView; 
		else elemSlot = null;
	
		if (slot != null) {						
			if (slot.invType == InvType.Shop) {
				if (elemSlot != null && elemSlot.invType == InvType.Player) {						
					shieldGain = elemSlot.level;
					if (elemSlot.getItem() != null) {
						upgradeGain = getItemHalfHeight(elemSlot.getItem());
						if (elemSlot.getItem().isMissionItem())
							return false;
					}
				}
			}
			else if (slot.invType == InvType.Player && elemSlot != null && elemSlot.invType == InvType.Shop) {
				shieldLoss = elemSlot.level;
				if (elemSlot.getItem() != null) 
					upgradeLoss = elemSlot.getItem().getUpgradeValue();
			}
		}
		if (elemSlot != null) {
			if (elemSlot.invType == InvType.Player) {
				if (slot != null && slot.invType == InvType.Shop) {
					shieldLoss = slot.level;
					if (slot.getItem() != null) 
						upgradeLoss = slot.getItem().getUpgradeValue();
				}
			}
			else if (elemSlot.invType == InvType.Shop) {
				if (slot != null && slot.invType == InvType.Player) {						
					shieldGain = slot.level;
					if (slot.getItem() != null)  {
						upgradeGain = getItemHalfHeight(slot.getItem());
						if (slot.getItem().isMissionItem())
							return false;
					}
				} 
			}
		}
		boolean lossValid = true;
		int shieldChange = shieldGain - shieldLoss;
		if (shieldChange != 0) {
			if (shieldChange < 0) {
				if (GameState.getActiveShip().getInventory().getShieldCount() < -shieldChange)
					lossValid = false;
			}
		}
		else 
			lossValid = true;
		int upgradeChange = upgradeGain - upgradeLoss;
		boolean upgradeValid = true;
		if (upgradeChange != 0) {
			if (upgradeChange < 0) {
				if (GameState.getActiveShip().getInventory().getUpgradeCount() < -upgradeChange)
					upgradeValid = false;
			}
		}
		else 
			upgradeValid = true;
		
		if (lossValid && upgradeValid) {
			GameState.getActiveShip().getInventory().addShields(shieldChange);
			GameState.getActiveShip().getInventory().addUpgrades(upgradeChange);
		}
		return lossValid && upgradeValid;
	}
		
	/**
	 * Detaches the item from the ship's own data.
	 */
	final void removeItem(Targetable item) {
		ship.removeItem(item);
	}

	/**
	 * Sells a player inventory item straight to the trade partner when the shop panel has no free
	 * slot for it: the same refund as a drop on the shop side (the slot's half value in shields and
	 * half the upgrade value), and the item moves into the partner's inventory. Mission items stay.
	 */
	final void executePurchase(InventorySlot playerSlot) {
		Targetable item = playerSlot.getItem();
		if (item == null || item.isMissionItem())
			return;
		GameState.getActiveShip().getInventory().addShields(playerSlot.level);
		GameState.getActiveShip().getInventory().addUpgrades(getItemHalfHeight(item));
		playerInventory.removeItem(item);
		shopInventory.addItem(item);
		playerSlot.attachItem(null);
	}

	/**
	 * The ship slot widget of the given slot type at the given 0-based position among the slots of that
	 * type, or null when the ship has fewer such slots.
	 */
	final Widget getButtonForSlot(ShipSlot.Type type, int index) {
		int found = 0;
		// Slot widgets are counted in the order onShow added them to slotItems.
		for (UpgradeHudElement item : slotItems) {
			if (item instanceof ShipSlotWidget && ((ShipSlotWidget) item).slot.getType() == type) {
				if (found == index)
					return (ShipSlotWidget) item;
				found++;
			}
		}
		return null;
	}

	/**
	 * Returns the widget for a tutorial or highlight id; each slot id creates a new SlotButton on
	 * every call. BuyItem reads buildScreen, so it needs the build list open; unlisted ids give
	 * null.
	 */
	public final Widget getButton(UpgradeScreenButton id) {
		Widget btn = null;
		switch (id) {
		case BigSlot1:
		case BigSlot2:
		case SmallSlot1:
		case SmallSlot2:
			btn = new SlotButton(this, id);
			break;
		case Exit:
			btn = exitButton;
			break;
		case Upgrade:
			btn = upgradeButton;
			break;
		case BuyItem:
			btn = buildScreen.messageBox.getYesButton();
			break;
		case NextShip:
			btn = nextShipButton;
			break;
		case PrevShip:
			btn = prevShipButton;
			break;
		default:
			btn = null;
			break;
		}
		return btn;
	}
	
	/**
	 * Mounts an item on the ship part of the given slot, or prints a message and does nothing when
	 * the ship has no such part. It then moves the highlight to that slot, resets the stats, title
	 * and upgrade buttons, and shows the slot's module or an empty title.
	 */
	void equipItem(Targetable item, ShipSlotWidget slot) {
		ShipSlot slotData = slot.slot;
		ShipPart part = ship.findPart(slotData);
		if (part == null) 
			System.out.println("ShipPart null");			
		else {
			ship.attachItem(slotData, part, item);
							
			for (int i=0; i < getStage().getActors().size; i++) {
				Widget actor = getStage().getActors().get(i);
				if (actor instanceof ShipSlotWidget)
					((ShipSlotWidget)actor).setHighlighted(false);
			}
			slot.setHighlighted(true);
			this.selectedSlot = slot;
			statsPanel.setItem(null);
			title = null;
			refreshTitle();
			for (UpgradeItemView button : upgradeButtons)
				button.reset();
			BaseItem module = slot.getModule();
			if (module == null) {
				title = "";
				shopInventory.update();
			}
			else showItem(module);
			infoPanel.refreshValues();
		}
	}

	@Override
	protected final void update(float delta) {
		elapsedTime +=  delta;
		if (buildScreen != null)
			buildScreen.update(delta);
		
		if (dragController.isConfirming())
			dragController.update(delta);
		
		// A refresh requested elsewhere runs onBack() once on the next update.
		if (refreshPending) {
			onBack();	
			refreshPending = false;
		}
		
		// Each frame the upgrade buttons scroll and the slots update their fade, both driven by
		// delta.
		for (UpgradeItemView button : upgradeButtons)  
			button.scrollBy(delta);
		
		for (UpgradeHudElement item : slotItems)
			item.setAlpha(delta);
	}

	/**
	 * Rewards are shown only when the shop panel is a plain InventoryPanel; other panel kinds
	 * ignore them.
	 */
	public final void showRewards(Array<Rewards.Reward> rewards) {
		if (shopInventory instanceof InventoryPanel) {
			((InventoryPanel)shopInventory).addRewards(rewards);
		}
	}

	/**
	 * Returns the panel for a highlight id; Shop and OutSide both give the shop panel, and
	 * BuildDesc needs the build list open.
	 */
	public final Drawable getHighlightable(UpgradeHighlightable id) {
		Drawable target = null;
		switch (id) {
		case BuildDesc:
			target = buildScreen.messageBox;
			break;
		case OutSide:
			target = shopInventory;
			break;
		case PlayerInv:
			target = playerInventory;
			break;
		case Shop:
			target = shopInventory;
			break;
		case Stats:
			target = statsPanel;
			break;		
		case Upgrades:
			target = upgradeList;
			break;
		default:
			target = null;
			break;
		}		
		return target;
	}    

	/**
	 * Collects every occupied slot in order: player inventory, then ship slots (as their
	 * slotView), then the shop panel.
	 */
	public final Array<InventorySlot> getHighlightableItems() {
		Array<InventorySlot> elements = new Array<InventorySlot>();
		for (InventorySlot slot : playerInventory.slots) {
			if (slot.getItem() != null) 
				elements.add(slot);
		}
		for (Widget actor : getStage().getActors()) {
			if (actor instanceof ShipSlotWidget) {
				ShipSlotWidget widget = (ShipSlotWidget) actor;
				if (widget.getModule() != null) 
					elements.add(widget.slotView);
			}			
		}
		for (InventorySlot slot : shopInventory.slots) {
				if (slot.getItem() != null) 
					elements.add(slot);
		}
		return elements;
	}

	/**
	 * Enables or disables highlighting on every inventory slot and every ship slot widget on the
	 * stage.
	 */
	public final void setHighlighted(boolean highlighted) {
		for (InventorySlot slot : playerInventory.slots) 
			slot.setEnabled2(highlighted);		
		for (Widget actor : getStage().getActors()) {
			if (actor instanceof ShipSlotWidget) {
				ShipSlotWidget widget = (ShipSlotWidget) actor;
				widget.slotView.setEnabled2(highlighted);
			}			
		}
		for (InventorySlot slot : shopInventory.slots) 
			slot.setEnabled2(highlighted);		
	}

	/**
	 * Returns the slots a drag hint can point at; for ship slots it takes those of the given type
	 * whose emptiness matches, unfocuses them and moves each slotView onto its widget so the
	 * highlight lands in place. Unlisted drag types give null.
	 */
	public final Array<InventorySlot> getItemsByDragType(Dialogs.DragType type, ShipSlot.Type slotType, boolean empty) {
		Array<InventorySlot> array = null;
		switch (type) {
		case Inv:
			array = getItemsOfType(InvType.Player, slotType, empty);
			break;
		case Outside:
			array = getItemsOfType(InvType.Outside, slotType, empty);
			break;
		case Shop:
			array = getItemsOfType(InvType.Shop, slotType, empty);
			break;
		case Ship:		
			array = new Array<InventorySlot>();
			for (Widget actor : getStage().getActors()) {
				if (actor instanceof ShipSlotWidget) {
					ShipSlotWidget widget = (ShipSlotWidget) actor;
					boolean empty2 = widget.getModule() == null; 				
					if (widget.slot.getType() == slotType && empty == empty2) {
						widget.setFocused(false);
						widget.slotView.setPosition(widget.getX(), widget.getY());
						array.add(widget.slotView);
					}
				}			
			}
			break;
		default:
			array = null;
			break;
		}
		return array;
	}
	
	/**
	 * With empty set, returns every empty slot of the panel whatever its inventory type; otherwise
	 * the occupied slots of the requested type whose item fits the slot type, where a null type
	 * accepts any item. Turrets default to Big here and only PD turrets map to Small, unlike
	 * slotTypeOf, where only Heavy turrets map to Big; items of other kinds never match a non-null
	 * type.
	 */
	Array<InventorySlot> getItemsOfType(InvType invType, ShipSlot.Type type, boolean empty) {
		Array<InventorySlot> items = new Array<InventorySlot>();
		UpgradeSlotPanel slotPanel = (invType == InvType.Shop || invType == InvType.Outside) ? shopInventory : playerInventory;
		ShipSlot.Type type2;
		slot:
		for (InventorySlot slot : slotPanel.slots) {
			if (empty || slot.getInvType() == invType) {			
				if ((slot.getItem() == null) == empty) {
					if (slot.getItem() != null) {
						type2 = null;
						Targetable item = slot.getItem();
						if (item instanceof Hangar)
							type2 = ShipSlot.Type.Hangar;
						else if (item instanceof Motor) 
							type2 = ShipSlot.Type.Engine;					
						else if (item instanceof EnergyCore)
							type2 = ShipSlot.Type.Core;
						else if (item instanceof Turret) {
							type2 =  ShipSlot.Type.Big;
							if (((Turret)item).getTurretType() == Turret$TurretType.PD)
								type2 =  ShipSlot.Type.Small;
						}
						if (type2 != type && type != null) 
							continue slot;						
					}
					items.add(slot);
				}
			}
		}
		return items;
	}

	/**
	 * Sets the currency HUD; onShow and render read it, so it must be set before the screen is
	 * shown.
	 */
	public final void setRadar(CurrencyHud hud) {
		this.shipView = hud;		
	}

	/**
	 * Prepares a trade for the next onShow; newDialog makes that show build plain panels instead
	 * of the mirrored trade layout.
	 */
	public final void selectInventory(ShipInventory tradeTarget, boolean newDialog) {
		this.tradeTarget = tradeTarget;
		this.tradeNeedsRebuild = newDialog;		
	}

	/**
	 * Finds the build list entry whose item id equals the given id, focuses it and advances the
	 * list 40 steps of 0.016 s (0.64 s) so the scroll has moved before the entry is returned.
	 * Returns null for a null id or no match; the build list must be open.
	 */
	public final Element findBuildableItem(String containsItemId) {
		Element buildPurchase = null;
		if (containsItemId != null) {
			for (LayoutItem item : buildScreen.list) {
				if (item instanceof UpgradeItemEntry && ((UpgradeItemEntry)item).item.getItemId().equals(containsItemId)) {
					UpgradeItemEntry element = (UpgradeItemEntry) item;
					buildScreen.list.setFocusItem(element);
					for (int i=0; i < 40; i++) 
						buildScreen.list.update(0.016f);
					buildPurchase = element;
					break;
				}
			}
		}
		else if (Game.debug) System.out.println("buildableitem id null!");
		return buildPurchase;
	}

	

	public final boolean isBuildMode() {
		return buildScreen != null;
	}
	

	@Override
	protected final void onScrolled(int pointer) {
		if (buildScreen != null && buildScreen.list.containsPoint(mouseX, mouseY))
				buildScreen.list.scrolled(pointer);	
	}

	/**
	 * Shop and Outside slots both live in shopInventory; only Player slots are the player's own.
	 */
	public enum InvType {
		Player,
		Shop,
		Outside;
	}

	public enum UpgradeHighlightable {
		Stats,
		Upgrades,
		PlayerInv,
		Shop,
		OutSide,
		BuildDesc;
	}

	public enum UpgradeScreenButton {
		Exit,
		Upgrade,
		BuyItem,	 
	
		BigSlot1,
		BigSlot2,
		SmallSlot1,
		SmallSlot2,
	
		NextShip,
		PrevShip;
	}
}
