/*
 * Shows a popup of buttons around a ship picked on the star map, in one of two layouts. Command
 * mode shows trade, hire, repair, mission, ship-switch, teleport and hangar buttons, with a frame
 * and the ship's name. Focus mode shows weapon focus buttons and hangar attack buttons arranged
 * around the ship. show picks the buttons, puts each on the HUD stage through addButton and
 * notifies the selection listeners; update then tracks the ship on screen each frame and lays the
 * buttons out, and draw paints them while open. The five focus target fields outlive close, and
 * toggleFocus pushes them to the turrets of the player and its followers while ShipIconHud escort
 * icons mark the targeted ships.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Updatable;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.map.TriggerListener;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.BasicShip.WeaponFocus;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.Hangar$Command;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;

public class ShipCommandMenu 
	implements Drawable, Updatable, TriggerListener {

	private boolean hasPhysicalWeapon;
	/**
	 * Set by show when the ship reports hasSpecialItem but getSpecialItem is still null; update
	 * then checks every 0.1 s and adds the teleport button once the item is there.
	 */
	private boolean teleportPending;
	/**
	 * Seconds since the last teleport check; reset to zero after each check and on every show.
	 */
	private float teleportTimer;
	private Widget repairButton;
	private Widget switchShipButton;
	private Widget teleportButton;
	private Widget missionButton;
	Widget tradeButton;
	private Widget hireButton;
	FrameAnimation commandIcon;
	float inventoryIconScale;
	/**
	 * Focus targets are kept across openings; each is null or the ship that focus was last toggled
	 * onto, and onShipRemoved nulls any that leave.
	 */
	protected BasicShip focusAllTarget;
	protected BasicShip focusEnergyTarget;
	protected BasicShip focusMissileTarget;
	protected BasicShip focusLaserTarget;
	protected BasicShip focusPhysicalTarget;
	protected Widget customCommandButton;
	/**
	 * update, draw, contains and the death trigger act only while this is true, and show sets
	 * selectedShip before setting it.
	 */
	boolean open;
	BasicShip selectedShip;
	private String shipName;
	private float nameX;
	private float nameY;
	private boolean commandMode;
	/**
	 * Measured once in show so update can centre the name on the ship without measuring each
	 * frame.
	 */
	private float nameHalfWidth;
	/**
	 * These four flags are cached from the player ship by updateFocusButtons; toggleFocus returns
	 * early for a focus whose flag is false.
	 */
	private boolean hasEnergyWeapon;
	private boolean hasLaserWeapon;
	private boolean hasMissileWeapon;
	final BaseHud hud;
	/**
	 * When true, close and refreshHud clear the HUD input handler.
	 */
	protected boolean refreshHudOnClose;
	/**
	 * Reused by each getHangarButtons call, so its contents are valid only until the next call.
	 */
	private Array<Widget> hangarButtons;
	/**
	 * Buttons currently on the stage, in layout order; addButton keeps each widget in it at most
	 * once.
	 */
	private Array<Widget> buttons;
	private Array<ShipSelectionListener> listeners;
	private NinePatchFrame frame;
	private Color shadeColor;
	float shadeColorBits;
	private BitmapFont font;
	private float fontLineOffset;
	private float zoom;
	FrameAnimation focusPieIcon;
	private FrameAnimation shopIcon;
	private FrameAnimation engineeringIcon;
	Widget focusAllButton;
	Widget focusEnergyButton;
	Widget focusLaserButton;
	Widget focusMissileButton;
	Widget focusPhysicalButton;

	/**
	 * Loads the frame, shade colour, font and icons, and builds the five focus buttons only once.
	 * Their click listeners and backgrounds get this menu and the HUD, and the same widgets are
	 * reused each time the menu opens.
	 */
	public ShipCommandMenu(BaseHud hud) {
		this.hud = hud;
		refreshHudOnClose = true;
		hangarButtons = new Array<>();
		buttons = new Array<>();
		listeners = new Array<>();
		frame = Game.audio.getNinePatch("popupBox9");
		shadeColor = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211));
		shadeColorBits = shadeColor.toFloatBits();
		frame.setFrameSize(200.0F, 200.0F);
		font = JumpGame.texts.getFont(Texts.Font.Thin, Locale.EN);
		// The y of the Thin font size is added to the name's y in update.
		fontLineOffset = JumpGame.texts.getFontSizeFor(Texts.Font.Thin, Locale.EN).y;
		zoom = 1.0F;
		focusPieIcon = Game.audio.getAnimation("focusPie1", true);
		focusPieIcon.setLooping(true);
		shopIcon = Game.audio.getAnimation("shopIcon", true);
		engineeringIcon = Game.audio.getAnimation("engineeringIcon", true);
		focusAllButton = new Widget(0.0F, 0.0F, "focusAll");
		focusAllButton.setClickListener(new FocusAllClickListener(this, hud));
		focusAllButton.setBackground(new AllFocusIconBackground(this, hud));
		focusEnergyButton = new Widget(0.0F, 0.0F, "focusEnergy");
		focusEnergyButton.setClickListener(new EnergyFocusClickListener(this, hud));
		focusEnergyButton.setBackground(new EnergyIconBackground(this, hud));
		focusLaserButton = new Widget(0.0F, 0.0F, "focusLaser");
		focusLaserButton.setClickListener(new LaserFocusClickListener(this, hud));
		focusLaserButton.setBackground(new LaserIconBackground(this, hud));
		focusMissileButton = new Widget(0.0F, 0.0F, "focusMissile");
		focusMissileButton.setClickListener(new MissileFocusClickListener(this, hud));
		focusMissileButton.setBackground(new MissileIconBackground(this, hud));
		focusPhysicalButton = new Widget(0.0F, 0.0F, "focusPhysical");
		focusPhysicalButton.setClickListener(new PhysicalFocusClickListener(this, hud));
		focusPhysicalButton.setBackground(new HudBackground(this, hud));
		focusAllButton.setSizeMultiplier(1.5F);
		focusEnergyButton.setSizeMultiplier(2.0F);
		focusMissileButton.setSizeMultiplier(1.7F);
		focusPhysicalButton.setSizeMultiplier(1.7F);
		focusLaserButton.setSizeMultiplier(2.0F);
		// Called from the constructor, so an override runs before any field initialisers of a
		// subclass.
		createCommandButtons();
	}

	/**
	 * Builds the command-mode widgets once. None is on the stage until show passes it to
	 * addButton, and only the trade button gets an attachment.
	 */
	protected void createCommandButtons() {
		teleportButton = new Widget(0.0F, 0.0F, "teleportCommand");
		teleportButton.setClickListener(new ShipSelectClickListener(this));
		tradeButton = new Widget(0.0F, 0.0F, "tradeCommand");
		tradeButton.setClickListener(new TradeClickListener(this));
		tradeButton.setAttachment(new HudAttachment(this));
		hireButton = new Widget(0.0F, 0.0F, "hireCommand");
		hireButton.setClickListener(new HireClickListener(this));
		switchShipButton = new Widget(0.0F, 0.0F, "switchCommandShip");
		switchShipButton.setClickListener(new PlayerShipClickListener(this));
		missionButton = new Widget(0.0F, 0.0F, "missionCommand");
		missionButton.setClickListener(new JumpClickListener(this));
		repairButton = new Widget(0.0F, 0.0F, "repairCommand");
		repairButton.setClickListener(new RepairClickListener(this));
	}

	public final Array<ShipSelectionListener> getListeners() {
		return listeners;
	}

	public final void addListener(ShipSelectionListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(ShipSelectionListener listener) {
		listeners.removeValue(listener, true);
	}

	/**
	 * Runs every frame but does nothing while closed. It moves the frame to the ship's screen
	 * position, finishes a pending teleport button, places and scales each button for the current
	 * mode, and recomputes where the name is drawn.
	 */
	@Override
	public void update(float deltaTime) {
		if (open) {
			float shipX = selectedShip.getX();
			float shipY = selectedShip.getY();
			// World to screen: divide by the input scale, then subtract the input offset. The
			// frame, buttons and name all hang off this point.
			float screenX = shipX / BaseInputProcessor.scale - BaseInputProcessor.offsetX;
			float screenY = shipY / BaseInputProcessor.scale - BaseInputProcessor.offsetY;
			frame.setOffset((int) screenX, (int) screenY);
			// the teleporter may become available a moment after the menu opened
			if (teleportPending) {
				teleportTimer += deltaTime;
				if (teleportTimer > 0.1F) {
					teleportTimer = 0.0F;
					if (selectedShip.getSpecialItem() != null) {
						addButton(teleportButton);
						teleportPending = false;
					}
				}
			}
			int index = 0;
			if (commandMode) {
				// buttons in one or two rows below the ship
				int lastColumn = buttons.size - 1;
				int perRow;
				// Five or six buttons use rows of three and any other count rows of four. For
				// example, 6 buttons give perRow 3, and lastColumn is clamped from 5 to 2 with two
				// rows.
				if (buttons.size != 5 && buttons.size != 6) {
					perRow = 4;
				} else {
					perRow = 3;
				}
				int rows;
				if (lastColumn >= perRow) {
					lastColumn = perRow - 1;
					rows = 2;
				} else {
					rows = 1;
				}
				// Centres the first row. With three columns the offset is 2*90/2 = 90, so the
				// buttons sit at screenX-90, screenX and screenX+90.
				float rowOffset = lastColumn * 90.0F / 2.0F;
				float scale = 1.0F;
				float spacing;
				// Editor mode shrinks the buttons to 0.8 scale and spaces them 75 apart.
				if (JumpGame.editorMode) {
					scale = 0.8F;
					spacing = 75.0F;
					rowOffset = lastColumn * 75.0F / 2.0F;
				} else {
					spacing = 90.0F;
				}
				int column = 0;
				for (Widget button : buttons) {
					float buttonY;
					if (rows == 2) {
						if (column < perRow) {
							buttonY = 25.0F + screenY;
						} else {
							buttonY = screenY - 60.0F;
							// column keeps counting into the second row, so the offset becomes
							// (perRow+1)*spacing. With 6 buttons this is 360, and columns 3, 4 and
							// 5 land at -90, 0 and +90. With 5 buttons it is 315, so the two
							// buttons sit at -45 and +45.
							rowOffset = (perRow + 1) * spacing;
							if (buttons.size == 5) {
								rowOffset -= spacing / 2.0F;
							}
						}
					} else {
						buttonY = screenY;
					}
					button.setPosition2(column * spacing + screenX - rowOffset, buttonY);
					// The scale is only set again when it is more than 0.1 off.
					if (Math.abs(button.getScaleX() - scale) > 0.1F) {
						button.setScale(scale, scale);
					}
					column++;
				}
			} else {
				// first five buttons on a circle around the ship, the rest in columns beside it
				zoom = hud.renderer.getZoom();
				float radius = Math.min(250.0F, Math.max(60.0F, 125.0F / zoom));
				float scale = Math.min(2.0F, Math.max(0.48F, 1.0F / zoom));
				int count = buttons.size;
				for (Widget button : buttons) {
					if (index < 5) {
						GeometryUtils.tmp.x = 0.0F;
						GeometryUtils.tmp.y = 0.0F;
						// Indices 0 to 4 are placed at angles 90, 162, 234, 306 and 378, which
						// spaces five buttons 72 degrees apart on the ring.
						GeometryUtils.moveInDirection(GeometryUtils.tmp, index * 72 + 90, false, radius);
						button.setPosition2(GeometryUtils.tmp.x + screenX, GeometryUtils.tmp.y + screenY);
					} else {
						// Buttons after the fifth fill columns of three rows 90 apart. Indices 5-7
						// go at x 220, 8-10 at 320 and 11 onward at 420. The rows are lowered by
						// 90 when there are more than seven buttons and by 45 when there are
						// exactly seven, and every offset is multiplied by scale.
						float rowY = (index - 5) % 3 * 90;
						int columnX = 220;
						if (index > 10) {
							columnX = 320;
						}
						if (index > 7) {
							columnX += 100;
						}
						if (count > 7) {
							rowY -= 90.0F;
						} else if (count > 6) {
							rowY -= 45.0F;
						}
						button.setPosition2(columnX * scale + screenX, rowY * scale + screenY);
						button.setScale(0.5F, 0.5F);
					}
					// Also replaces the 0.5 set just above whenever the zoom scale is more than
					// 0.01 away from it.
					if (Math.abs(button.getScaleX() - scale) > 0.01F) {
						button.setScale(scale, scale);
					}
					index++;
				}
			}
			// The name is centred on the ship's screen x, and its y is the font line height plus
			// 85, plus another 20 when more than four buttons are shown.
			nameX = screenX - nameHalfWidth;
			nameY = fontLineOffset + screenY + 85.0F;
			if (buttons.size > 4) {
				nameY += 20.0F;
			}
		}
	}

	/**
	 * Draws nothing while closed. Buttons are drawn in both modes, but the frame and ship name
	 * only in command mode; the batch colour is set to the shade at half alpha first.
	 */
	@Override
	public void draw(SpriteBatch batch) {
		if (open) {
			// Alpha is written into the shared shade colour each frame.
			shadeColor.a = 0.5F;
			batch.setColor(shadeColor);
			if (commandMode) {
				frame.draw(batch);
			}
			for (Widget button : buttons) {
				button.draw(batch);
			}
			if (commandMode) {
				font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				font.draw(batch, shipName, nameX, nameY);
			}
		}
	}

	/**
	 * Collects the upgrade popup widget of each hangar on owner, calling getHangar from 0 until it
	 * returns null. In command mode each button toggles auto launch and is held while auto launch
	 * is on. Otherwise only hangars that canAttack are included; each is wired to attack target
	 * and held if that hangar already has an Attack command on that same target.
	 */
	private Array<Widget> getHangarButtons(BasicShip owner, BasicShip target, boolean commandMode) {
		hangarButtons.clear();
		Hangar hangar = owner.getHangar(0);
		int index = 0;
		while (hangar != null) {
			Widget button = hangar.getUpgradePopup();
			if (commandMode) {
				button.setClickListener(new HangarAutoLaunchListener(this, hangar));
				hangar.getUpgradePopup().setHoldAtEnd(hangar.isAutoLaunch());
			} else {
				// The index must advance before continue, or the loop would keep fetching the same
				// hangar.
				if (!hangar.canAttack()) {
					index++;
					hangar = owner.getHangar(index);
					continue;
				}
				button.setClickListener(new HangarAttackListener(this, hangar, target));
				button.setLabel(Texts.numberToText(1491));
				if (hangar.getCommand() == Hangar$Command.Attack && hangar.getCommandTarget() == target) {
					hangar.getUpgradePopup().setHoldAtEnd(true);
				} else {
					hangar.getUpgradePopup().setHoldAtEnd(false);
				}
			}
			hangarButtons.add(button);
			index++;
			hangar = owner.getHangar(index);
		}
		return hangarButtons;
	}

	/**
	 * Rebuilds the hangar escort icons. It gathers every hangar of the player and its BasicShip
	 * followers, and strips each distinct hangar icon from every enemy BasicShip. It then puts the
	 * icon back on the target of each Attack command whose target has not expired or jumped away.
	 */
	static void refreshHangarTargets() {
		BasicShip player = GameState.getPlayerShip();
		Array<SpaceShip> fleet = player.getFollowers();
		if (fleet == null) {
			fleet = new Array<>();
		}
		// Appending the player lets a single loop walk the player and its followers together.
		fleet.add(player);
		Array<Hangar> hangars = new Array<>();
		for (SpaceShip entity : fleet) {
			if (entity instanceof BasicShip) {
				int index = 0;
				Hangar hangar;
				do {
					hangar = ((BasicShip) entity).getHangar(index);
					if (hangar != null) {
						hangars.add(hangar);
					}
					index++;
				} while (hangar != null);
			}
		}
		Array<FrameAnimation> icons = new Array<>();
		for (Hangar hangar : hangars) {
			FrameAnimation icon = UpgradeScreen.getItemIcon(hangar);
			// Compared by identity, so an icon shared by several hangars is removed only once per
			// enemy.
			if (!icons.contains(icon, true)) {
				icons.add(icon);
			}
		}
		for (SpaceShip entity : GameState.instance.entityManager.findEnemies(player.owner)) {
			if (entity instanceof BasicShip) {
				for (FrameAnimation icon : icons) {
					ShipIconHud.removeEscortIcon(icon, (BasicShip) entity);
				}
			}
		}
		for (Hangar hangar : hangars) {
			if (hangar.getCommand() == Hangar$Command.Attack) {
				BasicShip target = (BasicShip) hangar.getCommandTarget();
				if (!target.isExpired() && !target.isJumpedAway()) {
					ShipIconHud.addEscortIcon(UpgradeScreen.getItemIcon(hangar), target);
				}
			}
		}
		// Undoes the temporary add above; when getFollowers() returned null this only empties the
		// local array.
		fleet.removeValue(player, true);
	}

	/**
	 * Fills the menu for ship and opens it. show never clears buttons itself, so buttons from an
	 * earlier opening remain unless close ran first.
	 */
	public void show(BasicShip ship, boolean commandMode) {
		if (JumpGame.editorMode) {
			focusAllButton.setLabel(Texts.numberToText(1486));
			focusEnergyButton.setLabel(Texts.numberToText(1490));
			focusLaserButton.setLabel(Texts.numberToText(1489));
			focusPhysicalButton.setLabel(Texts.numberToText(1487));
			focusMissileButton.setLabel(Texts.numberToText(1488));
		}
		teleportPending = false;
		teleportTimer = 0.0F;
		if (Game.debug) {
			System.out.println("Ship difficulty:" + ship.getAmmo() + " side:" + ship.owner + " l:" + ship.getHullLevel() + " " + ship);
		}
		open = true;
		selectedShip = ship;
		shipName = ship.getDisplayName();
		// Measured once here; update reuses the half width every frame.
		nameHalfWidth = TextBounds.measure(font, shipName).width / 2.0F;
		this.commandMode = commandMode;
		BasicShip player = GameState.getPlayerShip();
		if (commandMode) {
			// The scale of the first part of the first frame of the HUD's Inv button, stored for
			// other code in this package.
			inventoryIconScale = hud.getButton(JumpHud.HudButton.Inv).getAnimation().frames[0].parts[0].scaleX;
			// Trade, repair and mission buttons all require a station in the player's current
			// sector.
			boolean atStation = ((StarMap) player.getJumpSector().getSectorMap()).hasStation();
			if (atStation) {
				addButton(tradeButton);
				commandIcon = shopIcon;
				if (JumpGame.editorMode) {
					tradeButton.setLabel(Texts.numberToText(1359));
				}
			}
			// A station offers hire only when its script has no open mission and that mission's
			// done id is not in recruited. Any other ship offers hire while its AI script is
			// active.
			if (ship.isStation()) {
				if (ship.getAiScript() != null && !ship.getAiScript().isMissionOpen()) {
					int recruitId = ship.getAiScript().getMissionDoneId();
					if (!GameState.instance.recruited.contains(recruitId)) {
						addButton(hireButton);
						if (JumpGame.editorMode) {
							hireButton.setLabel(Texts.numberToText(1398));
						}
					}
				}
			} else if (ship.getAiScript() != null && ship.getAiScript().isActive()) {
				addButton(hireButton);
				if (JumpGame.editorMode) {
					hireButton.setLabel(Texts.numberToText(1398));
				}
			}
			if (ship.getFreeCapacity(false) > 0 && atStation) {
				addButton(repairButton);
			}
			// The player's own ship and its followers get the engineering icon and their
			// ship-switch, custom, teleport and hangar buttons.
			if (player.isFollowing(ship) || player == ship) {
				commandIcon = engineeringIcon;
				if (GameState.instance.hasEscapeShip() && !ship.isAutoAim() && ship != GameState.getPlayerShip()) {
					addButton(switchShipButton);
					if (JumpGame.editorMode) {
						switchShipButton.setLabel(Texts.numberToText(1399));
					}
				}
				if (ship != player && customCommandButton != null) {
					addButton(customCommandButton);
				}
				if (ship.getSpecialItem() != null) {
					addButton(teleportButton);
				} else if (ship.hasSpecialItem()) {
					teleportPending = true;
				}
				// In command mode the target argument is not used, so the ship is passed for both
				// owner and target.
				for (Widget button : getHangarButtons(ship, ship, commandMode)) {
					addButton(button);
				}
			}
			if (atStation && (ship.isCivilian() || ship.isStation())) {
				ShipAiState ai = ship.getAiScript();
				// Creates and attaches an AI state on the ship if it has none, so the mission
				// check below always has one. The ship keeps this new script afterwards.
				if (ai == null) {
					ai = new ShipAiState(ship);
					ship.setAiScript(ai);
				}
				if (ai.isMissionOpen()) {
					addButton(missionButton);
					if (JumpGame.editorMode) {
						missionButton.setLabel(Texts.numberToText(1358));
					}
				}
			}
		} else {
			// Weapon availability is read from the player ship only, while hangar buttons come
			// from the player and every BasicShip follower.
			updateFocusButtons(player);
			addButton(focusAllButton);
			addButton(focusEnergyButton);
			addButton(focusLaserButton);
			addButton(focusMissileButton);
			addButton(focusPhysicalButton);
			for (Widget button : getHangarButtons(player, ship, commandMode)) {
				addButton(button);
			}
			Array<SpaceShip> fleet = player.getFollowers();
			if (fleet != null) {
				for (SpaceShip entity : fleet) {
					if (entity instanceof BasicShip) {
						for (Widget button : getHangarButtons((BasicShip) entity, ship, commandMode)) {
							addButton(button);
						}
					}
				}
			}
			// Each focus button shows held if its stored target is this ship. For the all case,
			// setAllFocusSelected also holds the other four and clears every focus marker, and the
			// checks below then reset each of the four from its own target.
			if (focusAllTarget == ship) {
				focusAllButton.setHoldAtEnd(true);
				setAllFocusSelected(true);
			} else {
				focusAllButton.setHoldAtEnd(false);
			}
			if (focusEnergyTarget == ship) {
				focusEnergyButton.setHoldAtEnd(true);
			} else {
				focusEnergyButton.setHoldAtEnd(false);
			}
			if (focusLaserTarget == ship) {
				focusLaserButton.setHoldAtEnd(true);
			} else {
				focusLaserButton.setHoldAtEnd(false);
			}
			if (focusMissileTarget == ship) {
				focusMissileButton.setHoldAtEnd(true);
			} else {
				focusMissileButton.setHoldAtEnd(false);
			}
			if (focusPhysicalTarget == ship) {
				focusPhysicalButton.setHoldAtEnd(true);
			} else {
				focusPhysicalButton.setHoldAtEnd(false);
			}
		}
		// Listeners are called after every button has been added, so getButtons already reflects
		// this opening.
		for (ShipSelectionListener listener : listeners) {
			listener.shipSelected(ship, this);
		}
		// The frame is 35 wider per button with a minimum of 260. For example, 4 buttons give 340
		// by 200 and 5 give 375 by 250.
		float width = Math.max(260, buttons.size * 35 + 200);
		float height = buttons.size > 4 ? 250.0F : 200.0F;
		frame.setFrameSize(width, height);
	}

	/**
	 * Tells listeners of the deselection only if a ship was selected, takes every button off the
	 * stage and drops the selection; focus targets are kept.
	 */
	public final void close() {
		open = false;
		if (selectedShip != null) {
			for (ShipSelectionListener listener : listeners) {
				listener.shipDeSelected(selectedShip, this);
			}
		}
		selectedShip = null;
		// removeButton shrinks buttons, so taking index 0 each pass empties the array.
		while (buttons.size > 0) {
			removeButton(buttons.get(0));
		}
		if (refreshHudOnClose) {
			hud.inputHandler.clear();
		}
	}

	public final void refreshHud() {
		if (refreshHudOnClose) {
			hud.inputHandler.clear();
		}
	}

	/**
	 * Compared by identity, so a widget is never put on the stage twice.
	 */
	public final void addButton(Widget button) {
		if (!buttons.contains(button, true)) {
			buttons.add(button);
			hud.getStage().addActor(button);
		}
	}

	public final Array<Widget> getButtons() {
		return buttons;
	}

	public final void removeButton(Widget button) {
		buttons.removeValue(button, true);
		hud.getStage().removeActor(button);
	}

	/**
	 * A focus the ship cannot use gets a zero-alpha tint and blocks clicks, so it is invisible and
	 * inert. The flags cached here also gate toggleFocus.
	 */
	public final void updateFocusButtons(BasicShip ship) {
		hasEnergyWeapon = ship.matchesTurretFocus(WeaponFocus.Energy);
		if (!hasEnergyWeapon) {
			focusEnergyButton.setTint(1.0F, 1.0F, 1.0F, 0.0F);
			focusEnergyButton.setClickBlocked(true);
		} else {
			focusEnergyButton.setTint(1.0F, 1.0F, 1.0F, 1.0F);
			focusEnergyButton.setClickBlocked(false);
		}
		hasLaserWeapon = ship.matchesTurretFocus(WeaponFocus.Laser);
		if (!hasLaserWeapon) {
			focusLaserButton.setTint(1.0F, 1.0F, 1.0F, 0.0F);
			focusLaserButton.setClickBlocked(true);
		} else {
			focusLaserButton.setTint(1.0F, 1.0F, 1.0F, 1.0F);
			focusLaserButton.setClickBlocked(false);
		}
		hasMissileWeapon = ship.matchesTurretFocus(WeaponFocus.Missile);
		if (!hasMissileWeapon) {
			focusMissileButton.setTint(1.0F, 1.0F, 1.0F, 0.0F);
			focusMissileButton.setClickBlocked(true);
		} else {
			focusMissileButton.setTint(1.0F, 1.0F, 1.0F, 1.0F);
			focusMissileButton.setClickBlocked(false);
		}
		hasPhysicalWeapon = ship.matchesTurretFocus(WeaponFocus.Physical);
		if (!hasPhysicalWeapon) {
			focusPhysicalButton.setTint(1.0F, 1.0F, 1.0F, 0.0F);
			focusPhysicalButton.setClickBlocked(true);
		} else {
			focusPhysicalButton.setTint(1.0F, 1.0F, 1.0F, 1.0F);
			focusPhysicalButton.setClickBlocked(false);
		}
	}

	/**
	 * Sets the held look on all five focus buttons at once, then removes all focus escort icons.
	 */
	public final void setAllFocusSelected(boolean selected) {
		focusAllButton.setHoldAtEnd(selected);
		focusEnergyButton.setHoldAtEnd(selected);
		focusLaserButton.setHoldAtEnd(selected);
		focusMissileButton.setHoldAtEnd(selected);
		focusPhysicalButton.setHoldAtEnd(selected);
		clearFocusMarkers();
	}

	/**
	 * Removes each focus icon both from the selected ship and from the ship stored for that focus.
	 */
	public final void clearFocusMarkers() {
		ShipIconHud.removeEscortIcon(focusAllButton.getAnimation(), focusAllTarget);
		ShipIconHud.removeEscortIcon(focusEnergyButton.getAnimation(), selectedShip);
		ShipIconHud.removeEscortIcon(focusLaserButton.getAnimation(), selectedShip);
		ShipIconHud.removeEscortIcon(focusMissileButton.getAnimation(), selectedShip);
		ShipIconHud.removeEscortIcon(focusPhysicalButton.getAnimation(), selectedShip);
		ShipIconHud.removeEscortIcon(focusAllButton.getAnimation(), focusAllTarget);
		ShipIconHud.removeEscortIcon(focusPhysicalButton.getAnimation(), focusPhysicalTarget);
		ShipIconHud.removeEscortIcon(focusMissileButton.getAnimation(), focusMissileTarget);
		ShipIconHud.removeEscortIcon(focusLaserButton.getAnimation(), focusLaserTarget);
		ShipIconHud.removeEscortIcon(focusEnergyButton.getAnimation(), focusEnergyTarget);
	}

	/**
	 * Strips all five focus icons from every enemy BasicShip, then re-adds them from the turret
	 * targets that the player and each BasicShip follower actually report.
	 */
	public final void refreshFocusMarkers() {
		BasicShip player = GameState.getPlayerShip();
		for (SpaceShip entity : GameState.instance.entityManager.findEnemies(player.owner)) {
			if (entity instanceof BasicShip) {
				BasicShip ship = (BasicShip) entity;
				ShipIconHud.removeEscortIcon(focusAllButton.getAnimation(), ship);
				ShipIconHud.removeEscortIcon(focusPhysicalButton.getAnimation(), ship);
				ShipIconHud.removeEscortIcon(focusMissileButton.getAnimation(), ship);
				ShipIconHud.removeEscortIcon(focusLaserButton.getAnimation(), ship);
				ShipIconHud.removeEscortIcon(focusEnergyButton.getAnimation(), ship);
			}
		}
		addFocusMarkers(player);
		Array<SpaceShip> fleet = player.getFollowers();
		if (fleet != null) {
			for (SpaceShip entity : fleet) {
				if (entity instanceof BasicShip) {
					addFocusMarkers((BasicShip) entity);
				}
			}
		}
	}

	/**
	 * Marks only targets that are BasicShips; a null target or any other type is skipped.
	 */
	private void addFocusMarkers(BasicShip ship) {
		SpaceShip allTarget = ship.findTurretTarget(WeaponFocus.All);
		if (allTarget instanceof BasicShip) {
			ShipIconHud.addEscortIcon(focusAllButton.getAnimation(), (BasicShip) allTarget);
		}
		SpaceShip energyTarget = ship.findTurretTarget(WeaponFocus.Energy);
		if (energyTarget instanceof BasicShip) {
			ShipIconHud.addEscortIcon(focusEnergyButton.getAnimation(), (BasicShip) energyTarget);
		}
		SpaceShip physicalTarget = ship.findTurretTarget(WeaponFocus.Physical);
		if (physicalTarget instanceof BasicShip) {
			ShipIconHud.addEscortIcon(focusPhysicalButton.getAnimation(), (BasicShip) physicalTarget);
		}
		SpaceShip missileTarget = ship.findTurretTarget(WeaponFocus.Missile);
		if (missileTarget instanceof BasicShip) {
			ShipIconHud.addEscortIcon(focusMissileButton.getAnimation(), (BasicShip) missileTarget);
		}
		SpaceShip laserTarget = ship.findTurretTarget(WeaponFocus.Laser);
		if (laserTarget instanceof BasicShip) {
			ShipIconHud.addEscortIcon(focusLaserButton.getAnimation(), (BasicShip) laserTarget);
		}
	}

	/**
	 * Choosing a focus on the ship it already targets turns it off. For example, if
	 * focusEnergyTarget == selectedShip then deselect is true: the target is cleared, the button
	 * is released and false is passed to setTurretTargets. All sets or clears the five targets
	 * together. A single focus the player ship lacks returns before any sound or turret change.
	 */
	public final void toggleFocus(WeaponFocus focus, Widget button) {
		boolean deselect;
		switch (focus) {
			case All:
				deselect = focusAllTarget == selectedShip;
				setAllFocusSelected(!deselect);
				if (deselect) {
					focusAllTarget = null;
					focusEnergyTarget = null;
					focusLaserTarget = null;
					focusMissileTarget = null;
					focusPhysicalTarget = null;
					break;
				}
				focusAllTarget = selectedShip;
				focusEnergyTarget = selectedShip;
				focusLaserTarget = selectedShip;
				focusMissileTarget = selectedShip;
				focusPhysicalTarget = selectedShip;
				break;
			case Energy:
				if (!hasEnergyWeapon) {
					return;
				}
				deselect = focusEnergyTarget == selectedShip;
				// The icon comes off the previous target first, so each focus icon marks at most
				// one ship.
				ShipIconHud.removeEscortIcon(focusEnergyButton.getAnimation(), focusEnergyTarget);
				if (deselect) {
					focusEnergyTarget = null;
					break;
				}
				focusEnergyTarget = selectedShip;
				break;
			case Laser:
				if (!hasLaserWeapon) {
					return;
				}
				deselect = focusLaserTarget == selectedShip;
				ShipIconHud.removeEscortIcon(focusLaserButton.getAnimation(), focusLaserTarget);
				if (deselect) {
					focusLaserTarget = null;
					break;
				}
				focusLaserTarget = selectedShip;
				break;
			case Missile:
				if (!hasMissileWeapon) {
					return;
				}
				deselect = focusMissileTarget == selectedShip;
				ShipIconHud.removeEscortIcon(focusMissileButton.getAnimation(), focusMissileTarget);
				if (deselect) {
					focusMissileTarget = null;
					break;
				}
				focusMissileTarget = selectedShip;
				break;
			case Physical:
				if (!hasPhysicalWeapon) {
					return;
				}
				deselect = focusPhysicalTarget == selectedShip;
				ShipIconHud.removeEscortIcon(focusPhysicalButton.getAnimation(), focusPhysicalTarget);
				if (deselect) {
					focusPhysicalTarget = null;
					break;
				}
				focusPhysicalTarget = selectedShip;
				break;
			default:
				// An unlisted focus is always treated as a select.
				deselect = false;
				break;
		}
		// Reads the hold state before it is updated below: a held button means this click turns
		// the focus off.
		if (!button.isHoldAtEnd()) {
			GameSounds$GameSound.SelectObject.play();
		} else {
			GameSounds$GameSound.WeaponDeactivate.play();
		}
		BasicShip player = GameState.getPlayerShip();
		// The same focus and target go to the player and to every BasicShip follower.
		player.setTurretTargets(selectedShip, focus, !deselect);
		Array<SpaceShip> fleet = player.getFollowers();
		if (fleet != null) {
			for (SpaceShip entity : fleet) {
				if (entity instanceof BasicShip) {
					((BasicShip) entity).setTurretTargets(selectedShip, focus, !deselect);
				}
			}
		}
		button.setHoldAtEnd(!deselect);
		if (!deselect) {
			ShipIconHud.addEscortIcon(button.getAnimation(), selectedShip);
		} else {
			ShipIconHud.removeEscortIcon(button.getAnimation(), selectedShip);
		}
	}

	@Override
	public void event(Maps$TriggerType type, JumpSector sector) {
	}

	/**
	 * Closes the menu when the ship it shows dies; deaths of other ships are ignored.
	 */
	@Override
	public void event(Maps$TriggerType type, SpaceShip entity) {
		if (open && type == Maps$TriggerType.onDeath && entity == selectedShip) {
			close();
		}
	}

	@Override
	public void event(Maps$TriggerType type, Targetable target) {
	}

	public final BasicShip getSelectedShip() {
		return selectedShip;
	}

	public final boolean isCommandMode() {
		return commandMode;
	}

	public final boolean isOpen() {
		return open;
	}

	/**
	 * Always false while closed, so a hidden frame never captures clicks.
	 */
	public final boolean contains(float x, float y) {
		return !open ? false : frame.containsPoint(x, y);
	}

	/**
	 * Sets the selection without opening the menu or setting open, then runs the repair click
	 * handler directly.
	 */
	public final void showRepair(BasicShip ship) {
		selectedShip = ship;
		repairButton.getClickListener().clicked();
	}

	/**
	 * Clears each focus target that is the removed ship and takes its icon off, then rebuilds the
	 * hangar escort icons.
	 */
	public final void onShipRemoved(SpaceShip entity) {
		if (entity == focusAllTarget) {
			ShipIconHud.removeEscortIcon(focusAllButton.getAnimation(), focusAllTarget);
			focusAllTarget = null;
		}
		if (entity == focusEnergyTarget) {
			ShipIconHud.removeEscortIcon(focusEnergyButton.getAnimation(), focusEnergyTarget);
			focusEnergyTarget = null;
		}
		if (entity == focusLaserTarget) {
			ShipIconHud.removeEscortIcon(focusLaserButton.getAnimation(), focusLaserTarget);
			focusLaserTarget = null;
		}
		if (entity == focusMissileTarget) {
			ShipIconHud.removeEscortIcon(focusMissileButton.getAnimation(), focusMissileTarget);
			focusMissileTarget = null;
		}
		if (entity == focusPhysicalTarget) {
			ShipIconHud.removeEscortIcon(focusPhysicalButton.getAnimation(), focusPhysicalTarget);
			focusPhysicalTarget = null;
		}
		refreshHangarTargets();
	}
}
