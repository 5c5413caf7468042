/*
 * Desktop mouse-and-keyboard HUD for the fleet view: it turns bound keys and mouse buttons
 * (JumpKeys) into fleet orders, ship selection, camera movement and clicks on screen buttons.
 * Mouse buttons arrive through touchDown and touchUp, which map them to a binding with
 * findJumpKey, set its pressed flag and then call handleKey. updateCursor, setAlpha,
 * orderSelectedShips and moveShipTo read those shared flags later. The world point under the
 * mouse, worldPos, is refreshed in mouseMoved, touchDragged and setAlpha, and most orders, cursor
 * checks and effects use it. setShip rebuilds one ShipPanel per fleet ship when the fleet changes,
 * and setPosition builds the top-bar and speed buttons that getButton and setButtonState return.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.input.GameInput;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.MapController;
import fi.braretec.jump.MouseCursor;
import fi.braretec.jump.MouseCursor.CursorType;
import fi.braretec.jump.TopBarButton;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.jump.hud.JumpHud.HudButton;
import fi.braretec.jump.hud.JumpScreen.JumpScreenButtons;
import fi.braretec.jump.hud.UpgradeScreen.UpgradeScreenButton;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.BasicShip.WeaponFocus;
import fi.braretec.space.entities.Fighter;
import fi.braretec.space.entities.Fighter$Status;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ShipSteering;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.WaypointFormation;
import fi.braretec.space.entities.WaypointSteering;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.utils.CameraControllerImpl;
import fi.braretec.utils.CameraListener;
import fi.braretec.utils.TouchController;
import fi.braretec.utils.ZoomTarget;

import java.util.Iterator;

public final class DesktopHud extends BaseHud implements ZoomTarget {
	/**
	 * Each constant is one bindable action with a label, a primary and an alternative binding, and
	 * a pressed flag. Each binding holds either a keyboard key code or a 0-based mouse button
	 * index, and the mouse flags say which. The constants are enum singletons, so bindings and
	 * pressed state are shared by the whole program.
	 */
	public enum JumpKeys {
		Pause("Pause"),
		OpenMap("Open map"),
		OpenInv("Open inventory"),
		OpenFormation("Open formation"),
		Up("Move camera up"),
		Left("Move camera left"),
		Down("Move camera down"),
		Right("Move camera right"),
		DragMap("Move camera freely"),
		ZoomIn("Zoom in"),
		ZoomOut("Zoom Out"),
		Select("Select"),
		AddSelection("Add ship to selected"),
		RemoveSelection("Remove ship from selected"),
		Action("Action"),
		AddWaypoint("Add waypoint"),
		Ship1("Select ship 1"),
		Ship2("Select ship 2"),
		Ship3("Select ship 3"),
		All("Select all ships"),
		Stop("Stop"),
		LookAt("Stop ship and turn towards point"),
		Repair("Repair"),
		Jump("Jump to sector"),
		Teleport("Teleport"),
		Speed1X("Normal Speed"),
		Speed2X("Double speed");
		private String	text;
		/**
		 * Key codes and mouse indices share one int range, for example 0 is both Mouse_1 and the
		 * unbound key value, so these flags decide how boundKey and boundAlternative are read.
		 */
		private boolean	isMouseKey;
		private boolean	isMouseKeyAlt;

		/**
		 * For a mouse binding the name comes from the matching MouseKeys constant (boundKey 2
		 * gives "Mouse3"). For a key, 0 gives an empty name, otherwise libGDX's Keys.toString is
		 * used, with "Plus" shown as "+".
		 */
		public final String getKeyName() {
			String key = "";
			if (isMouseKey) {
				for (MouseKeys b : MouseKeys.values()) {
					if (b.button == boundKey) {
						return b.toString();
					}
				}
				// Used only for button indices with no MouseKeys constant, that is beyond 8; it
				// yields the same 1-based form.
				return "Mouse" + (boundKey + 1);
			} else {
				if (boundKey == 0) {
					return "";
				} else {
					key = Keys.toString(boundKey);
					if ("Plus".equals(key)) {
						return "+";
					}
				}
				return key;
			}
		}

		/**
		 * Same rules as getKeyName for the alternative binding, except that mouse names are built
		 * directly instead of looked up; the text comes out the same.
		 */
		public final String getAlternativeKeyName() {
			String key = "";
			if (isMouseKeyAlt) {
				return "Mouse" + (boundAlternative + 1);
			} else {
				if (boundAlternative == 0) {
					return "";
				} else {
					key = Keys.toString(boundAlternative);
					if ("Plus".equals(key)) {
						return "+";
					}
				}
				return key;
			}		
		}
		public final int getBoundKey() {
			return boundKey;
		}

		public final int getBoundAlternative() {
			return boundAlternative;
		}

		/**
		 * Assigning a key code clears the mouse flag, so a keyboard binding replaces an earlier
		 * mouse binding in the same slot.
		 */
		public final void setBoundAlternative(int b) {
			boundAlternative = b;
			isMouseKeyAlt = false;
		}

		public final void setBoundKey(int boundKey) {
			this.boundKey = boundKey;
			isMouseKey = false;
		}
		public final boolean isMouseKey() {
			return isMouseKey;
		}

		public final boolean isMouseKeyAlt() {
			return isMouseKeyAlt;
		}

		/**
		 * Stores the button index and marks the slot as a mouse binding; code and flag must change
		 * together or findJumpKey would read the index as a key code.
		 */
		public final void bindMouseKey(MouseKeys k) {
			boundKey = k.getButton();
			isMouseKey = true;
		}

		public final void bindMouseAlternative(MouseKeys k) {
			isMouseKeyAlt = true;
			boundAlternative = k.getButton();
		}

		/**
		 * touchDown sets this and touchUp clears it for mouse bindings. Camera movement, cursor
		 * choice and waypoint queueing read it as "held right now".
		 */
		public final void setPressed(boolean isPressed) {
			this.isPressed = isPressed;
		}

		public final boolean isPressed() {
			return isPressed;
		}
		/**
		 * Package-private so findJumpKey can compare raw codes without the getters.
		 */
		int		boundKey;
		int		boundAlternative;
		private boolean	isPressed;
		JumpKeys(String text) {
			this.text = text;
		}
		/**
		 * Installs the built-in layout. Unlisted actions keep 0 and stay unbound, and the camera
		 * keys get arrow keys as alternatives. Speed1X and Speed2X are F1 and F2 (raw codes 244, 245 in older libGDX).
		 */
		public static void bindDefaultKeys() {
			Pause.setBoundKey(Keys.SPACE);
			OpenFormation.setBoundKey(Keys.F);
			OpenInv.setBoundKey(Keys.I);
			OpenMap.setBoundKey(Keys.M);
			Left.setBoundKey(Keys.A);
			Left.setBoundAlternative(Keys.LEFT);
			Right.setBoundKey(Keys.D);
			Right.setBoundAlternative(Keys.RIGHT);
			Up.setBoundKey(Keys.W);
			Up.setBoundAlternative(Keys.UP);
			Down.setBoundKey(Keys.S);
			Down.setBoundAlternative(Keys.DOWN);
			Select.bindMouseKey(MouseKeys.Mouse_1);
			Action.bindMouseKey(MouseKeys.Mouse_2);
			DragMap.bindMouseKey(MouseKeys.Mouse_3);
			Ship1.setBoundKey(Keys.NUM_1);
			Ship2.setBoundKey(Keys.NUM_2);
			Ship3.setBoundKey(Keys.NUM_3);
			All.setBoundKey(Keys.NUM_4);
			AddSelection.setBoundKey(Keys.CONTROL_LEFT);
			RemoveSelection.setBoundKey(Keys.ALT_LEFT);
			AddWaypoint.setBoundKey(Keys.SHIFT_LEFT);
			Stop.setBoundKey(Keys.X);
			LookAt.setBoundKey(Keys.C);
			Repair.setBoundKey(Keys.R);
			Jump.setBoundKey(Keys.E);
			Teleport.setBoundKey(Keys.T);	
			Speed1X.setBoundKey(Keys.F1);
			Speed2X.setBoundKey(Keys.F2);
		}
	}

	/**
	 * Button indices are 0-based as in libGDX Buttons, while names are 1-based: Mouse_3 holds 2
	 * and prints "Mouse3".
	 */
	public enum MouseKeys {
		Mouse_1(0),
		Mouse_2(1),
		Mouse_3(2),
		Mouse_4(3),
		Mouse_5(4),
		Mouse_6(5),
		Mouse_7(6),
		Mouse_8(7),
		Mouse_9(8);
		int	button;
		MouseKeys(int button) {
			this.button = button;
		}

		public final int getButton() {
			return button;
		}	
		@Override
		public final String toString() {
			return "Mouse" + (button + 1);
		};
	}

	/**
	 * Set by the constructor, so it refers to the most recently built HUD.
	 */
	public static DesktopHud	instance;
	/**
	 * Zoom anchor: onZoom records the world point and screen point under the cursor, and setAlpha
	 * keeps that point under the same screen position while dragTimer stays above zero.
	 */
	private float dragStartX, dragStartY, dragTimer;
	private int dragScreenY, dragScreenX;
	/**
	 * Last mouse position in screen pixels; setAlpha turns it back into worldPos each step because
	 * the camera may have moved under a still mouse.
	 */
	public int mouseScreenX;
	public int mouseScreenY;
	/**
	 * Forces the next setShip call to rebuild the panels; setShip clears it after rebuilding.
	 */
	public boolean shipsChanged;
	private TopBarButton	formationButton;
	private TopBarButton	starmapButton ,
 						engineeringButton;
	private Widget pauseButton, normalSpeedButton, fastSpeedButton; 
	private FtlBarHud starmapListener;
	private WaypointTool waypointTool;
	/**
	 * Fighter groups that share a waypoint path. Empty groups are dropped in orderSelectedShips
	 * and setScale, and all are cleared by setVisible(true).
	 */
	private Array<WaypointFormation> formations = new Array();
	/**
	 * Per-ship panels built by setShip and emptied by hide; draw, update and several key actions
	 * look up a ShipPanel here by its ship.
	 */
	private Array<HudWidget>	panels	= new Array();
	final JumpSelector	selector;
	/**
	 * Final and changed in place, so no caller can hold a stale copy of the cursor point.
	 */
	private final Vector2	worldPos;
	private MouseCursor		cursor;
	/**
	 * Zoom the camera eases toward in setAlpha; onZoom sets it and getZoom reports it.
	 */
	private float targetZoom;
	/**
	 * When false, setAlpha skips the zoom-anchor camera shift and the camera-key movement that
	 * goes through it.
	 */
	private boolean	 scrollEnabled;
	final JumpPanel	targeting;
	/**
	 * When true, an Action with no own ship selected moves the active ship to the cursor and sets
	 * its followers' pursuit on.
	 */
	private boolean	autoMove;
	private FrameAnimation rotateAnimation, targetAnimation, waypointAnimation;
	/**
	 * Wiring order matters: the key listener routes keyboard input to handleKey, the selector
	 * becomes inputHandler, and the screen's input handler starts disabled so that only a held
	 * DragMap enables panning. The zoom callback is registered only when the camera controller is
	 * a CameraControllerImpl.
	 */
	public DesktopHud(JumpHudScreen hudScreen, Renderer graphics) {
		super(hudScreen, graphics);
		instance = this;
		// the launcher's input hands keys on only to a listener set here (no other path leads keys to handleKey)
		GameInput.keyListener = new DesktopKeyListener(this);
		selector = new JumpSelector(this);
		inputHandler = selector;
		hudLayer = new FleetHudPanel(this);
		waypointTool = new JumpLineRenderer();
		// touchDown enables this handler while DragMap is held, and mouseMoved feeds it only while
		// enabled.
		hudScreen.getInputHandler().setEnabled(false);
		hudScreen.getInputHandler().setPinchEnabled(false);
		hudScreen.getInputHandler().setPanSpeed(2f);
		hudScreen.getInputHandler().setZoomSpeed(2f);
		hudScreen.getInputHandler().setZoomEnabled(true);
	
		{
			// With any other controller type no zoom callback is registered here, and targetZoom
			// stays at 1.
			CameraListener camera = hudScreen.getInputHandler().getHandler();
			if (camera instanceof CameraControllerImpl) {
				((CameraControllerImpl) camera).setZoomCallback(this);
			}
		}
		worldPos = new Vector2();
		targetZoom = 1f;

		scrollEnabled = true;
		autoMove = false;
		targeting = new JumpPanel(this, hudScreen, graphics);
	
		// Effects played at the clicked point: rotate by lookAtSelection, target by a hostile
		// order, waypoint by moves.
		rotateAnimation = Game.audio.getAnimation("rotateShip1", false);
		targetAnimation = Game.audio.getAnimation("targetSelect1", false);
		waypointAnimation = Game.audio.getAnimation("waypointAnim", false);
		rotateAnimation.setFlipped(true); 
		targetAnimation.setFlipped(true); 
		waypointAnimation.setFlipped(true);
	}

	public final void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
	}

	public final boolean getAutoMove() {
		return autoMove;
	}

	public final boolean getScrollEnabled() {
		return scrollEnabled;
	}

	public final void setScrollEnabled(boolean b) {
		scrollEnabled = b;
	}

	public final void setCursor(MouseCursor cursor) {
		this.cursor = cursor;
	}

	public final MouseCursor getCursor() {
		return cursor;
	}

	/**
	 * Returns the first item near worldPos that is a stash, or a plain item but only while the
	 * inventory button is on stage; otherwise null. Both cursor choice and Select clicks use it,
	 * so they agree on what counts as clickable.
	 */
	private ItemFloatingInSpace getItemAtCursor() {
		for (ItemFloatingInSpace item : EntityManager.instance.findItemsNear(worldPos.x, worldPos.y)) {
			if (item.getType() == ItemFloatingInSpace.Type.Stash)
				return item;
			if (item.getType() == ItemFloatingInSpace.Type.Item && HudButton.Inv.getOnStage()) {
				return item;
			}
		}
		return null;
	}

	/**
	 * bothCases true searches mouse bindings and false searches keyboard bindings; a match on
	 * either the primary or the alternative slot counts. Constants are checked in declaration
	 * order and the first match wins, so findJumpKey(0, true) returns Select under the default
	 * layout.
	 */
	static JumpKeys findJumpKey(int key, boolean bothCases) {
		for (JumpKeys k : JumpKeys.values()) {
			if (bothCases) {
				if ((k.boundKey == key && k.isMouseKey() == bothCases) || (k.boundAlternative == key && k.isMouseKeyAlt() == bothCases)) {
					return k;
				}
			} else {
				if ((k.boundKey == key && !k.isMouseKey()) || (k.boundAlternative == key && !k.isMouseKeyAlt())) {
					return k;
				}
			}
		}
		return null;
	}

	/**
	 * Handles the Action binding at worldPos in three stages, each of which can end the method:
	 * boarding a fleet ship, attacking a hostile, or moving the selected own ships.
	 */
	private void orderSelectedShips() {
		Array<ShipSelectionEntry> selected = selector.getEntries();
		if (selected.size > 0) {
			Array<Fighter> sortedEntities = null;
			BasicShip s1 = GameState.getActiveShip();
			Array<SpaceShip> foundEntities = EntityManager.instance.findEntitiesAt(worldPos.x, worldPos.y);
			// Boarding needs an escape ship and exactly the active ship selected. The clicked ship
			// must not be hostile, must be followed by the active ship and must have no active go
			// trigger; then enterShip takes over and nothing else runs.
			if (GameState.instance.hasEscapeShip() && selected.size == 1 ) {
				if (s1 == ((ShipSelectionEntry) selected.first()).getShip()) {
					for (SpaceShip trg : foundEntities) {
						if ((trg.owner == s1.owner || !s1.owner.containsChild(trg.owner)) && s1.isFollowing(trg)) {
							if (trg instanceof BasicShip) {
								if (!((BasicShip) trg).hasActiveGoTrigger()) {
									GameState.instance.enterShip((BasicShip) trg);
									return;				
								}
							}	
						}
					}
				}
			}
			// A ship counts as hostile when its owner differs from the active ship's owner and
			// that owner's containsChild reports it.
			for (SpaceShip trg : foundEntities) {
				if (trg.owner != s1.owner && s1.owner.containsChild(trg.owner)) {
					// we clicked on a hostile ship
					if (trg instanceof BasicShip) {
						boolean hasShip = false;
						for (ShipSelectionEntry entry : selected) {
							if (entry.getShip() instanceof BasicShip) {
								hasShip = true;
								break;
							}
						}
						// When any selected entry is a BasicShip and the hostile is a BasicShip,
						// only the ship panel for the target opens; no turret or fighter orders
						// are issued.
						if (hasShip) {
							hudLayer.show((BasicShip) trg, false);
							return;
						}
					}
					// Otherwise fighters are collected for a formation attack and each selected
					// BasicShip aims all turrets at the target.
					sortedEntities = new Array();
					for (ShipSelectionEntry entry : selected) {
						if (entry.getShip() instanceof Fighter)
							sortedEntities.add((Fighter) entry.getShip());
						else if (entry.getShip() instanceof BasicShip) {
							((BasicShip) entry.getShip()).setTurretTargets(trg, WeaponFocus.All, true);
						}
					}
					hudLayer.close();
					if (sortedEntities.size > 0) {
						WaypointFormation formation = findFormation(sortedEntities);
						FighterCommand command = new FighterCommand(this, sortedEntities, trg);
						// Without AddWaypoint held, the formation's earlier targets are dropped,
						// so the attack replaces them instead of queueing after them.
						if (!JumpKeys.AddWaypoint.isPressed())
							formation.clearTargets();
						formation.addTarget(command);
					}
					GameState.instance.getForegroundLayer().addEffect(worldPos.x, worldPos.y, targetAnimation);
					return;
				}
			}

		}
		// Move stage: only entries that are the active ship, a ship it follows, or one of its
		// fighters are ordered. BasicShips go to sorted2 with their positions summed for the
		// centroid, and fighters go to sorted3.
		selected = selector.getEntries();
		Array<BasicShip> sorted2 = new Array<BasicShip>();
		Array<Fighter> sorted3 = null;
		// separate ships
		BasicShip activeShip = GameState.getActiveShip();
		float ax = 0, ay = 0;
		for (ShipSelectionEntry entry : selected) {
			if (entry.getShip() == activeShip || activeShip.isFollowing(entry.getShip()) || activeShip.containsFighter(entry.getShip())) {
				SpaceShip s = entry.getShip();
				if (s instanceof BasicShip) {
					sorted2.add((BasicShip) s);
					ax += s.getX();
					ay += s.getY();
				}
				else if (s instanceof Fighter) {
					
					if (sorted3 == null) {
						sorted3 = new Array();
					}
					Fighter f = (Fighter) s;
					Hangar hangar = f.getHangar();
					// A recalled fighter is resumed first so the new formation order applies to
					// it.
					if (f.getStatus() == Fighter$Status.Recalled)
						f.resume();
					// Without AddWaypoint the fighter leaves every old formation, and formations
					// left empty are removed, so a fresh move regroups the fighters; with it,
					// groups are kept so the point is appended.
					if (!JumpKeys.AddWaypoint.isPressed()) {
						Iterator<WaypointFormation> formationIt = formations.iterator();
						while (formationIt.hasNext()) {
							WaypointFormation entry2 = formationIt.next();
							if (entry2.contains(f) ) {
								entry2.removeMember(f);
								
							}
							if(entry2.getMembers().size  == 0)
								formationIt.remove();
						}
					}
					sorted3.add(f);
				}
			}
		}
		// findFormation reuses a group that already holds all these fighters, or makes one.
		// Fighter AI is switched off so the formation alone steers them.
		if (sorted3 != null) {
			WaypointFormation formation = this.findFormation(sorted3);
			for (Fighter f : sorted3) {
				formation.addMember(f);
				f.setAiEnabled(false);
			}

			if (JumpKeys.AddWaypoint.isPressed()) {

				formation.addPoint(worldPos.x, worldPos.y);
			} else {
				formation.setTarget(worldPos.x, worldPos.y);
			}
			GameState.instance.getForegroundLayer().addScaledEffect(worldPos.x, worldPos.y, waypointAnimation, .5f);

		}
		// startAngle points from the ships' centroid to the click and orients the ring of target
		// points below.
		float cx = worldPos.x, cy = worldPos.y;
		float startAngle = 0;
		if (sorted2.size > 0) {
			startAngle = GeometryUtils.angleBetweenPoints(ax / sorted2.size, ay / sorted2.size, cx, cy);
		}
		Array<Vector2> targets = new Array();
		// Reached when nothing own was selected: with autoMove the active ship itself goes to the
		// cursor and followers with a PursuitAi pending are set to pursue; in every other case
		// pursuit is turned off.
		if (sorted2.size == 0 && sorted3 == null && autoMove) {
			Array<SpaceShip> followers = activeShip.getFollowers();
			if (followers != null)
				for (SpaceShip follower : followers) {
					if (follower instanceof BasicShip) {
						State pursuitAi = follower.getPendingAi();
						if (pursuitAi instanceof PursuitAi)
							((PursuitAi) pursuitAi).setPursuing(true);
					}
				}

			this.moveShipTo(activeShip, cx, cy);

		} else {
			Array<SpaceShip> followers = activeShip.getFollowers();
			if (followers != null)
				for (SpaceShip follower : followers) {
					if (follower instanceof BasicShip) {
						State pursuitAi = follower.getPendingAi();
						if (pursuitAi instanceof PursuitAi)
							((PursuitAi) pursuitAi).setPursuing(false);
					}
				}

		}
		// One ship goes straight to the click. Several ships get points on a ring of radius 70
		// around the click, spaced by 360 / n degrees in integer steps, starting at startAngle
		// plus an offset of 0 for two ships and 30 otherwise. For 3 ships a is 120, giving
		// startAngle+30, +150 and +270.
		if (sorted2.size == 1) {
			BasicShip s = sorted2.first();
			this.moveShipTo(s, cx, cy);
		} else if (sorted2.size > 1) {
			int a = 360 / sorted2.size;
			int angle = 0;
			int offset;
			if (sorted2.size == 2)
				offset = 0;
			else
				offset = 30;
			for (SpaceShip s : sorted2) {
				GeometryUtils.tmp.set(0, 70);
				GeometryUtils.tmp.rotateDeg(angle++ * a + startAngle + offset);

				float xw = GeometryUtils.tmp.x;
				float yw = GeometryUtils.tmp.y;
				targets.add(new Vector2(xw + cx, yw + cy));
			}
		}

		{
			// alternately take the farthest and the nearest ship and give it a target point
			{
				// Each round picks a ship and gives it one ring point. A false round takes the
				// ship farthest from the click and gives it its nearest point; a true round takes
				// the nearest ship and gives it its farthest point. The 100-round cap is what ends
				// the loop when no point is left for a ship, as with a single ship, where targets
				// stays empty.
				boolean shortest = false;
				int breakConditions = 100;
				while (sorted2.size > 0) {
					boolean useShortest;
					if (breakConditions <= 0) {
						
						break;
					}
					breakConditions--;
					useShortest = shortest;
					float bestDistance = Float.MAX_VALUE;
					if (!shortest)
						bestDistance = 0;
					
					BasicShip closestShip = null;
					for (BasicShip trg : sorted2) {
						float distance = trg.getPosition().dst2(cx, cy);
						if (useShortest) {
							if (distance < bestDistance) {
								bestDistance = distance;
								closestShip = trg;
							}
						} else {
							if (distance > bestDistance) {
								bestDistance = distance;
								closestShip = trg;
							}
						}
					}
					if (closestShip != null) {
						float bestDistance2 = Float.MAX_VALUE;
						if (shortest)
							bestDistance2 = 0;
						Vector2 v0 = null;
						for (Vector2 v : targets) {
							float distance = closestShip.getPosition().dst2(v);
							if (!useShortest) {
								if (distance < bestDistance2) {
									bestDistance2 = distance;
									v0 = v;
								}
							} else {
								if (distance > bestDistance2) {
									bestDistance2 = distance;
									v0 = v;
								}
							}
						}
						if (v0 != null) {
							moveShipTo(closestShip, v0.x, v0.y);
							sorted2.removeValue(closestShip, true);
							targets.removeValue(v0, true);
						}
					}
					shortest = !shortest;
				}
			}

		}
		// Waypoint lines are rebuilt after all ships have new orders.
		waypointTool.refreshWaypoints();
	}

	/**
	 * Stops each selected BasicShip at worldPos facing it; fighters are ignored. The effect plays
	 * only when something is selected.
	 */
	private void lookAtSelection() {
		Array<ShipSelectionEntry> selected = selector.getEntries();


		if (selected.size > 0) {
			
			GameState.instance.getForegroundLayer().addEffect(worldPos.x, worldPos.y, rotateAnimation);

		}
		
		for (ShipSelectionEntry entry : selected) {
			SpaceShip target = entry.getShip();
			if (target instanceof BasicShip) {
				target.getShipMover().stopAt(worldPos.x, worldPos.y);

			}
		}

	}
	/**
	 * Works only once the current sector map reports clear. It opens the repair view for the first
	 * selected BasicShip with free capacity, and only that one.
	 */
	private void repairSelected() {
		StarMap map = (StarMap) GameState.getActiveShip().getJumpSector().getSectorMap();
		if (!map.isSectorClear())
			return;
		Array<ShipSelectionEntry> selected = selector.getEntries();
		for (ShipSelectionEntry entry : selected) {
			SpaceShip target = entry.getShip();
			if (target instanceof BasicShip) {
				BasicShip ship = (BasicShip) target;
				if (ship.getFreeCapacity(false) > 0) {
					hudLayer.showRepair(ship);
					return;
				}
			}

		}
	}
	/**
	 * For each selected BasicShip the mover is halted, then sent to the ship position plus the
	 * mover's own x and y, so those coordinates act as an offset from the ship.
	 */
	private void stopSelected() {
		Array<ShipSelectionEntry> selected = selector.getEntries();
		for (ShipSelectionEntry entry : selected) {
			SpaceShip target = entry.getShip();
			if (target instanceof BasicShip) {
				target.getShipMover().halt();
				float            mx = target.getShipMover().getX();
				float            my = target.getShipMover().getY();
				target.getShipMover().jumpTo(mx + target.getX(), my + target.getY());
			}
		}
	}
	
	/**
	 * Makes sure the ship steers by waypoints, swapping movers if needed, and falls back to jumpTo
	 * if the swap does not give a WaypointSteering. Without AddWaypoint the queue is cleared and
	 * the new point made current; with it the point is appended behind the existing ones.
	 */
	private void moveShipTo(BasicShip s, float cx, float cy) {

		
		if (!(s.getShipMover() instanceof WaypointSteering)) {
			s.swapMover();
		}
				ShipSteering shipMover = s.getShipMover();
				if (shipMover instanceof WaypointSteering) {
					WaypointSteering waypoints = (WaypointSteering) shipMover;
					if (!JumpKeys.AddWaypoint.isPressed()) {
						waypoints.clearWaypoints();
					}
					waypoints.addWaypoint(cx, cy);
					if (!JumpKeys.AddWaypoint.isPressed())
						waypoints.advanceWaypoint(); 
					if (waypointTool instanceof JumpLineRenderer)
						((JumpLineRenderer) waypointTool).resetLineFor(s);
				} else
					shipMover.jumpTo(cx, cy);
				
				GameState.instance.getForegroundLayer().addEffect(cx, cy, waypointAnimation);
				// After steering changes, speed is restored and escorts are refreshed so followers
				// react to the new course.
				shipMover.restoreSpeed();

				JumpAI.refreshEscorts();
	}

	/**
	 * Returns the first formation whose members include every given fighter, so a larger group
	 * also matches; an empty list matches the first formation if there is one. Otherwise a new
	 * formation is created and kept in formations.
	 */
	private WaypointFormation findFormation(Array<Fighter> sorted3) {
		boolean match;
		for (WaypointFormation formation : formations) {
			match = true;
			for (SpaceShip f : sorted3) {
				if (!formation.getMembers().contains(f, true)) {
					match = false;
					break;
				}
			}
			if (match)
				return formation;
		}
		WaypointFormation formation = new WaypointFormation();
		formations.add(formation);
		return formation;
	}

	/**
	 * Returns null unless the current screen is a JumpHudScreen that is not transitioning. Callers
	 * treat null as "not on the fleet screen" and skip fleet actions.
	 */
	private static JumpHudScreen getHudScreen() {
		BaseScreen screen = Game.getInstance().getScreen();
		JumpHudScreen hudScreen = null;
		if (screen != null) {
			hudScreen = screen instanceof JumpHudScreen ? (JumpHudScreen) screen : null;
			if (hudScreen != null && hudScreen.isTransitioning())
				hudScreen = null;
		}
		return hudScreen;
	}

	/**
	 * Runs the action for one binding. It does nothing without a game or screen, or during a
	 * sector transition. Most actions need the fleet screen; OpenMap, OpenInv and OpenFormation
	 * fall back to the Exit button of their own screens, so the same key opens and closes them.
	 */
	void handleKey(JumpKeys keyBinding) {

		if (Game.debug)
			System.out.println("do " + keyBinding);
		if (Game.getInstance() == null)
			return;

		BaseScreen screen = Game.getInstance().getScreen();
		if (screen == null) {
			return;
		}
		
		JumpHudScreen hudScreen = getHudScreen();
		if (GameState.instance.isSectorTransitioning()) {
			return;
		}
		
			switch (keyBinding) {
				case Repair: {
					if (hudScreen != null) {
						repairSelected();
					}
					break;
				}
				// Clicks the teleport button of the first selected ship whose panel ship has a
				// special item; this is ignored while targeting is active.
				case Teleport: {
					if (hudScreen != null) {
						Array<ShipSelectionEntry> listedEntries = selector.getEntries();
						if (listedEntries.size > 0 && !targeting.isActive()) {
							for (ShipSelectionEntry e : listedEntries) {

								SpaceShip s = e.getShip();
								for (HudWidget entry : panels) {
									if (entry instanceof ShipPanel) {
										ShipPanel panel = (ShipPanel) entry;
										if (panel.ship == s) {
											if (panel.ship.hasSpecialItem()) {
												if (panel.ship.getSpecialItem() != null) {
													panel.teleportButton.getClickListener().clicked();																	
													return;
												}											
											}
										}
									}
								}
							}
						}
					}
						break;
					}
				case Stop: {
					if (hudScreen != null) {
						this.stopSelected();
					}
					break;
				}
				case LookAt: {
					if (hudScreen != null) {					
						this.lookAtSelection();
					}						
					break;
				}
				// Number keys select one fleet slot, and All selects the whole fleet.
				case All:
				case Ship1:
				case Ship2:
				case Ship3:{		
					if (hudScreen != null) {					
						this.selectShipGroup(keyBinding);
					}					
					break;
				}
					
					case Action: {
						if (hudScreen != null) {
							orderSelectedShips();
					}
					break;
				}
				case OpenMap:{
					if (hudScreen != null) {
						Widget w = hudScreen.getButton(HudButton.Map);
						// The click goes through only when the map button is enabled and on stage,
						// so a hidden button cannot be reached by key.
						if (w != null && !HudButton.Map.getDisabled() && HudButton.Map.getOnStage()) {
							 w.getClickListener().clicked();
						}

						break;
					} else
				
					if (screen instanceof JumpScreen) {
						Widget w = ((JumpScreen) screen).getButton(JumpScreenButtons.Exit);
						if (w != null)
							w.getClickListener().clicked();
					}
					break;
				}
				case Pause:
					if (hudScreen != null) {
						Widget w = hudScreen.getButton(HudButton.Pause);
						if (w != null) {
							
							 w.getClickListener().clicked();
						}
					}
					break;
				// Choosing a speed also unpauses. gameSpeed is set before refreshSpeedButtons so
				// the highlight follows the new value.
				case Speed1X:
					if (hudScreen != null) {
						if (GameState.instance.isPaused())
							togglePause();
						GameState.gameSpeed = 1;
						refreshSpeedButtons();

					}
					break;
				case Speed2X:
					if (hudScreen != null) {
						if (GameState.instance.isPaused())
							togglePause();
						GameState.gameSpeed = 2;
						refreshSpeedButtons();
					}
					break;
				// With exactly one ship selected, that ship's panel engineering button is clicked
				// instead of the general inventory button.
				case OpenInv:{
					if (hudScreen != null) {
						Widget w = hudScreen.getButton(HudButton.Inv);
						if (w != null  && !HudButton.Inv.getDisabled() && HudButton.Inv.getOnStage()) {
							Array<ShipSelectionEntry> listedEntries = selector.getEntries();
							if (listedEntries.size == 1) {
								ShipSelectionEntry first = listedEntries.first();
								SpaceShip s = first.getShip();
								for (HudWidget entry : panels) {
									if (entry instanceof ShipPanel) {
										ShipPanel panel = (ShipPanel) entry;
										if (panel.ship == s) {
											panel.engineeringButton.getClickListener().clicked();																	
											return;
										}
									}
								}
							}
							w.getClickListener().clicked();
							
						}
						break;
					} else
						
					if (screen instanceof UpgradeScreen) {
						UpgradeScreen uScreen = (UpgradeScreen) screen;
						Widget w = uScreen.getButton(UpgradeScreenButton.Exit);
						if (w != null)
							w.getClickListener().clicked();
					}
					break;
				}
				case OpenFormation:
					if (hudScreen != null) {
						Widget w = hudScreen.getButton(HudButton.Formation);
						if (w != null  && !HudButton.Formation.getDisabled() && HudButton.Formation.getOnStage()) {
							 w.getClickListener().clicked();
						}
						break;
					} else
						if (screen instanceof FormationScreen) {
							Widget w = ((FormationScreen) screen).getButton(FormationScreen.FormationButton.Exit);
						if (w != null)
							w.getClickListener().clicked();
					}
					break;
				// Zoom keys send scroll steps to the input handler: -1 zooms in and 1 zooms out.
				case ZoomIn:
					if (hudScreen != null) {
					game.getInputHandler().scrolled(-1);
					}
					break;
				case ZoomOut:
					if (hudScreen != null) {
					game.getInputHandler().scrolled(1);
					}
					break;
				default:
					break;
			}
	}


	/**
	 * Replaces the selection. Ship1 is the active ship, Ship2 and Ship3 are followers 0 and 1, and
	 * All is the active ship plus its BasicShip followers. Pressing the same slot key twice in a
	 * row also centers the camera on the single selected ship.
	 */
	private void selectShipGroup(JumpKeys key) {
		inputHandler.clear();
		JumpKeys k2 = selector.jumpKeys;
		selector.jumpKeys = key;
		BasicShip activeShip = GameState.getActiveShip();
		Array<SpaceShip> followers = activeShip.getFollowers();
		
		if (key == JumpKeys.All) {
			
			inputHandler.addShip(activeShip);
			if (followers != null)
				for (SpaceShip s3 : followers) {
					if (s3 instanceof BasicShip)
						inputHandler.addShip(s3);
				}
		} else if (key == JumpKeys.Ship1) {
			inputHandler.addShip(activeShip);
		} else if (key == JumpKeys.Ship2) {
			if (followers != null)
				if (followers.size > 0)
					inputHandler.addShip(followers.get(0));
		} else if (key == JumpKeys.Ship3) {
			if (followers != null)
				if (followers.size > 1)
					inputHandler.addShip(followers.get(1));
		}
		
		
		// Once selector.timer has gone below zero the remembered key is forgotten, so the next
		// repeat refocuses even during a fade. Otherwise a repeat only refocuses when the route is
		// not fading or was last focused for another key; each focus resets timer to 1.
		if (k2 == key && key != JumpKeys.All) {
			if (selector.timer < 0)
				selector.keyBindings = null;

			Array<ShipSelectionEntry> entries = selector.getEntries();
			if (entries.size == 1) {
				ShipSelectionEntry e1 = entries.first();
				MapController route = GameState.instance.mapController;
				if (!route.isFading() || selector.keyBindings != key) {
					selector.timer = 1.0f;
					selector.keyBindings = key;
					route.focus(e1.getShip().getX(), e1.getShip().getY(), this.renderer.getZoom());
				}
			}
		}
		
	}

	/**
	 * This HUD has no status bar; it returns null in every case.
	 */
	@Override
	public final ShipPlacementHud getStatusBar() {
		return null;
	}

	/**
	 * The waypoint overlay and the targeting icon are drawn after the base overlay and are skipped
	 * during a sector transition.
	 */
	@Override
	public final void addOverlay(Renderer graphics) {
		super.addOverlay(graphics);
		if (GameState.instance.isSectorTransitioning()) {
			return;
		}
		
		waypointTool.drawOverlay(graphics);

		if (targeting.active) {
			targeting.drawIcon(graphics);

		}
	}

	/**
	 * Draws the waypoint markers after the base method, except during a sector transition.
	 */
	@Override
	public final void removeOverlay(Renderer renderer) {
		super.removeOverlay(renderer);
				
		if (GameState.instance.isSectorTransitioning()) {
			return;
		}		
		waypointTool.drawWaypoints(renderer);
	}

	@Override
	public final void reset() {
		super.reset();
		waypointTool.resetWaypoints();
	}

	/**
	 * The targeting panel serves as this HUD's jump prompt.
	 */
	@Override
	public final ShipJumpPrompt getInventory() {
	
		return targeting;
	}

	/**
	 * Stores the cursor in screen and world space. While the input handler is enabled (DragMap
	 * held) the first move sends a right-button press and each move a drag, so the camera follows
	 * the mouse.
	 */
	@Override
	public final void mouseMoved(int screenX, int screenY) {
		Vector2 vec = BaseInputProcessor.toGamePos(screenX, screenY);
		worldPos.x = vec.x;
		worldPos.y = vec.y;
		mouseScreenX = screenX;
		mouseScreenY = screenY;
		if (game != null) {
			TouchController touch = game.getInputHandler();
			if (touch != null) {
				if (touch.isEnabled() && !touch.isRightDown())
					touch.touchDown(mouseScreenX, mouseScreenY, 0, Buttons.RIGHT);
				if (touch.isRightDown()) {
					touch.touchDragged(mouseScreenX, mouseScreenY, 0);
				}
				touch.mouseMoved(screenX, screenY);
				updateCursor();
				if (targeting != null && targeting.isActive()) {
					targeting.moveTarget(screenX, screenY);
				}
			}
		}
	}

	/**
	 * Assignments later in this method override earlier ones. Default is Normal, Grab while
	 * dragging, and Move or AddWaypoint when there is a selection. Entities at the cursor then
	 * refine that. A waypoint handle (GrabSmall) or a clickable item (OnButton) wins over all.
	 * Nothing changes when there is no EntityManager or no active ship.
	 */
	private void updateCursor() {
		boolean showItem = true;
		boolean pushing = false;
		MouseCursor.CursorType type = CursorType.Normal;
		if (JumpKeys.DragMap.isPressed()) {
			type = CursorType.Grab;
			pushing = true;
		}
		if (EntityManager.instance != null) {
			if (selector.hasSelection()) {
				pushing = false;
				type = CursorType.Move;

				if (JumpKeys.AddWaypoint.isPressed())
					type = CursorType.AddWaypoint;

			}
			
			// Own fleet ships and the active ship give select cursors, other non-hostile
			// BasicShips give OnButton, and hostiles give Target only with a selection.
			Array<SpaceShip> found = EntityManager.instance.findEntitiesAt(worldPos.x, worldPos.y);
			BasicShip activeShip = GameState.getActiveShip();
			if (activeShip != null) {
				for (SpaceShip f : found) {
					if (f.owner == activeShip.owner || !activeShip.owner.containsChild(f.owner)) {
						if (activeShip.isFollowing(f) || f == activeShip) {

							// Hovering a fleet ship resets its waypoint line.
							if (waypointTool instanceof JumpLineRenderer)
								((JumpLineRenderer) waypointTool).resetLineFor(f);

							if (!inputHandler.isSelected(f)) {
								type = CursorType.Select;
								if (JumpKeys.AddSelection.isPressed())
									type = CursorType.SelectPlus;
								if (JumpKeys.RemoveSelection.isPressed())
									type = CursorType.SelectMinus;
								if (GameState.instance.hasEscapeShip()) {
									// offer to board a fleet ship while only the active ship is selected
									Array<ShipSelectionEntry> listedEntries = selector.getEntries();
									if (listedEntries.size == 1) {
										if (f instanceof BasicShip && activeShip == listedEntries.first().getShip()) {
											if (!((BasicShip) f).hasActiveGoTrigger()) {
												type = CursorType.OnButton;
												// Tooltip text 1399 is shown at the mouse and the
												// info panel is hidden; showItem false keeps it
												// hidden at the end of the method.
												cursor.showTooltip(Texts.numberToText(1399), mouseScreenX, mouseScreenY);
												infoPanel.setHidden(true);
												showItem = false;
											}
										}
									}
								}
								pushing = false;
								break;

							} else {
								if (JumpKeys.RemoveSelection.isPressed()) {
									type = CursorType.SelectMinus;
								}
							}
						} else {
							if (f instanceof BasicShip) {
								pushing = false;
								type = CursorType.OnButton;
								break;
							}
						}
					} else {
						
						if (selector.hasSelection()) {
							pushing = false;
							type = CursorType.Target;
						}
					
					}
				}

				// Checked after the entity loop, so a waypoint handle under the cursor takes
				// precedence over ships.
				if (waypointTool.hasTargetAt(worldPos.x, worldPos.y)) {
					pushing = false;
					type = CursorType.GrabSmall;

				}
				if (getItemAtCursor() != null) {
					pushing = false;
					type = CursorType.OnButton;

				}
				if (type != null) {
					cursor.setCursor(type, pushing);
				}
			

				if (showItem && infoPanel != null)
					infoPanel.setHidden(false);
			}
		}
	}

	/**
	 * Handles a mouse press. A busy HUD swallows it. An open ship panel keeps clicks inside itself
	 * and closes on clicks outside. The button is then mapped to a mouse binding, marked pressed
	 * and acted on for the current screen. Finally handleKey runs unless an earlier branch
	 * returned.
	 */
	@Override
	public final void touchDown(float x, float y, int p, int button) {
		if (targeting.isActive())
			buttonLayer.releasePress(); 
		if (this.isHudBusy())
			return;
		
		if (hudLayer.isOpen()) {
			if (hudLayer.contains(x, y)) {
				return;
			}
			hudLayer.close();
			hudLayer.refreshHud();
		}
		// true searches only mouse bindings; keyboard input does not come through here.
		JumpKeys jumpKey = findJumpKey(button, true);
		if (jumpKey != null) {
			jumpKey.setPressed(true);
			TouchController touch = game.getInputHandler();
			if (Game.getInstance().getScreen() != null){
				JumpHudScreen hudScreen = getHudScreen();
				if (hudScreen != null) {
					if (touch != null) {
						// Camera bindings are mirrored into the touch controller so it scrolls
						// while they are held; DragMap enables the controller for panning.
						if (jumpKey == JumpKeys.Left) {
							touch.setLeftKey(true);
						} else {
							if (jumpKey == JumpKeys.Right)
								touch.setRightKey(true);
						}
						if (jumpKey == JumpKeys.Down) {
							touch.setDownKey(true);
						} else {
							if (jumpKey == JumpKeys.Up)
								touch.setUpKey(true);
						}
						if (jumpKey == JumpKeys.DragMap) {
							touch.setEnabled(true);
						}
					}
					// Select tries, in order: a waypoint handle to grab, a stash to open, an item
					// that opens the inventory, a targeting point, and finally a box selection
					// start.
					if (jumpKey == JumpKeys.Select) {
						// check if we clicked on hud rectangle
						if (hudLayer.isOpen()) {
							return;
						}
						if (waypointTool.hasTargetAt(worldPos.x, worldPos.y)) {
							waypointTool.selectAt(worldPos.x, worldPos.y);
							return;

						}
						
						ItemFloatingInSpace itemAtCursor = this.getItemAtCursor();
						if (itemAtCursor != null) {

							if (itemAtCursor.getType() == ItemFloatingInSpace.Type.Stash) {
								itemAtCursor.onSpawn();
								return;
							}
							if (itemAtCursor.getType() == ItemFloatingInSpace.Type.Item) {							
								handleKey(JumpKeys.OpenInv);
								return;
							}
						}
						if (targeting.isActive()) {
							targeting.setTarget(mouseScreenX, mouseScreenY);
						} else
							selector.beginSelection(worldPos.x, worldPos.y);
					} else if (jumpKey == JumpKeys.Action) {

						// Action over an open ship panel clicks the first panel button under the
						// mouse and skips the fleet order.
						if (hudLayer.isOpen()) { 
							for (Widget w : hudLayer.getButtons()) {
								if (w.hitTest2(mouseScreenX, mouseScreenY)) {
									w.getClickListener().clicked();
									return;
								}
							}
						}
					}
				
				} else if (GameState.instance.getScreen2() instanceof UpgradeScreen) {
					// On the upgrade screen, outside build mode and not during a transition, Left
					// and Right page through ships.
					UpgradeScreen screen = (UpgradeScreen) GameState.instance.getScreen2();
					if (!screen.isTransitioning()) {
						if (!screen.isBuildMode()) {
							if (jumpKey == JumpKeys.Left) {
								Widget w = screen.getButton(UpgradeScreenButton.PrevShip);
								if (w != null) {
									w.getClickListener().clicked(); 
								}
							} else if (jumpKey == JumpKeys.Right) {
								Widget w = screen.getButton(UpgradeScreenButton.NextShip);
								if (w != null) {
									w.getClickListener().clicked(); 
								}
							}
						}
					}				
				} else if (GameState.instance.getScreen2() instanceof JumpScreen) {
					// On the jump screen, Jump clicks the Jump button when it is on stage, else
					// AutoTravel when that is on stage.
					if (jumpKey == JumpKeys.Jump) {						
						JumpScreen screen = (JumpScreen) GameState.instance.getScreen2();
						if (!screen.isTransitioning()) {
							Widget w = screen.getButton(JumpScreenButtons.Jump);
							if (w != null) {
								if (screen.getStage().containsActor(w)) {
									w.getClickListener().clicked(); 
								} else {
									w = screen.getButton(JumpScreenButtons.AutoTravel);
									if (w != null && screen.getStage().containsActor(w)) {
										w.getClickListener().clicked(); 
									}
								}
							}
							
						}				
					
					}
				}
				// Runs after the screen-specific handling, so an Action press also reaches
				// orderSelectedShips through handleKey.
				handleKey(jumpKey);
				if (hudScreen != null) {
					if (jumpKey == JumpKeys.DragMap) {
						cursor.setCursor(CursorType.Grab, true);
					} else
						updateCursor();
				}
			}
		}
	}

	/**
	 * Only the cursor position and the grab cursor are updated here; box selection and handle
	 * dragging follow worldPos in setAlpha.
	 */
	@Override
	public final void touchDragged(float x, float y, int p) {
		mouseScreenX = (int) x;
		mouseScreenY = (int) y;
		Vector2 vec = BaseInputProcessor.toGamePos(x, y);
		worldPos.x = vec.x;
		worldPos.y = vec.y;
		if (JumpKeys.DragMap.isPressed())
			cursor.setCursor(CursorType.Grab, true);
	}

	/**
	 * Releases bindings the same way as touchDown. Selection is finished
	 * only when the HUD layer is closed and no targeting is active.
	 */
	@Override
	public final void touchUp(float x, float y, int p, int button) {
		JumpKeys bindings = findJumpKey(button, true);
		if (bindings != null) {
			JumpHudScreen hudScreen = getHudScreen();
			// The flag is cleared before any branch, so a release is recorded even when the fleet
			// screen is gone.
			bindings.setPressed(false);
			TouchController controller = game.getInputHandler();
			if (hudScreen != null) {
				if (controller != null) {
					if (bindings == JumpKeys.Left) {
						controller.setLeftKey(false);
					} else {
						if (bindings == JumpKeys.Right)
							controller.setRightKey(false);
					}
					if (bindings == JumpKeys.Down) {
						controller.setDownKey(false);
					} else {
						if (bindings == JumpKeys.Up)
							controller.setUpKey(false);
					}
					// Ending DragMap disables the controller and sends the matching right-button
					// release that mouseMoved started.
					if (bindings == JumpKeys.DragMap) {
						controller.setEnabled(false);
						controller.touchUp(worldPos.x, worldPos.y, 0, Buttons.RIGHT);
					}
				}
				if (!hudLayer.isOpen()) {
					this.updateCursor();
					
					if (bindings == JumpKeys.DragMap) {
						cursor.setCursor(CursorType.Normal, false);
					}
					// Box selection ends only when no targeting is active; otherwise the press
					// belonged to choosing a target.
					if (bindings == JumpKeys.Select && !targeting.isActive()) {
						waypointTool.clearSelection();

						if (selector.selecting) {
							cursor.setCursor(CursorType.Normal, false);
							selector.endSelection();
						}
					}
				}
			} else {
				// Off the fleet screen only the controller state is released, so camera keys
				// cannot stay stuck after a screen change.
				if (controller != null) {
					if (bindings == JumpKeys.Left) {
						controller.setLeftKey(false);
					} else {
						if (bindings == JumpKeys.Right)
							controller.setRightKey(false);
					}
					if (bindings == JumpKeys.Down) {
						controller.setDownKey(false);
					} else {
						if (bindings == JumpKeys.Up)
							controller.setUpKey(false);
					}
					if (bindings == JumpKeys.DragMap) {
						controller.setEnabled(false);
						controller.touchUp(worldPos.x, worldPos.y, 0, Buttons.RIGHT);
					}
				}
			}
		}
		// Runs on every release, including buttons with no binding.
		this.updateCursor();
	}

	/**
	 * Creates the speed and top-bar buttons anew on each call and lays them out. setShip calls
	 * this when it rebuilds the panels.
	 */
	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
		pauseButton = new Widget(0, 0, "speedBoxPause");
		pauseButton.setClickListener(new DesktopHudCloseListener(this));
		// Labels hold the text entry plus the binding's key suffix as it stands when the button is
		// built.
		pauseButton.setLabel(Texts.numberToText(1400) + Texts.keysSuffix(JumpKeys.Pause));
		buttonLayer.addActor(pauseButton);
		
		normalSpeedButton = new Widget(0, 0, "speedBoxNormal");
		normalSpeedButton.setClickListener(new Speed1XClick(this));
		normalSpeedButton.setLabel(Texts.numberToText(1402) + Texts.keysSuffix(JumpKeys.Speed1X));
		buttonLayer.addActor(normalSpeedButton);	
		
		fastSpeedButton = new Widget(0, 0, "speedBoxFast");
		fastSpeedButton.setClickListener(new DesktopSpeed2xListener(this));
		fastSpeedButton.setLabel(Texts.numberToText(1401) + Texts.keysSuffix(JumpKeys.Speed2X));
		buttonLayer.addActor(fastSpeedButton);
		refreshSpeedButtons();


	
		// starmap button
		starmapButton = new TopBarButton("starmapButtonPC");
		starmapButton.setText("Starmap");
		starmapButton.setLabel(Texts.numberToText(1452) + Texts.keysSuffix(JumpKeys.OpenMap));
		
		starmapButton.setClickListener(new MapButtonListener(this));
		starmapListener  = new FtlHud(this);
		starmapButton.setAttachment(starmapListener);
		buttonLayer.addActor(starmapButton);
			
		// engineering button
		engineeringButton = new TopBarButton("engineeringButtonPC");
		engineeringButton.setText("Engineering");
		engineeringButton.setLabel(Texts.numberToText(1453) + Texts.keysSuffix(JumpKeys.OpenInv));
		
		engineeringButton.setClickListener(new InventoryCloseListener(this));
		engineeringButton.setAttachment(new ItemPresentIndicator(this));

		buttonLayer.addActor(engineeringButton);	
		unusedButton = new Widget(0, 0, "settingsButton");
		unusedButton.setClickListener(new HudButtonListener(this));	
		buttonLayer.addActor(unusedButton);
		
		// button for setting formation
		formationButton = new TopBarButton("formationButtonPC");
		formationButton.setText("Formation");
		formationButton.setLabel(Texts.numberToText(1454) + Texts.keysSuffix(JumpKeys.OpenFormation));

		formationButton.setClickListener(new ButtonClickListener(this));
		buttonLayer.addActor(formationButton);

		// TopBarButtons are placed left to right from x=60, 30 below the top edge, each shifted by
		// the width of the previous rectangle bounds; non-rectangle bounds add nothing. Widths 120
		// and 100 give x 60, 180 and 280.
		float startX = 0;
		for (Widget b : buttonLayer.getActors()) {
			if (b instanceof TopBarButton) {
				b.setPosition2(60 + startX, Settings2.height - 30 + Settings2.screenOffsetY);
				Shape bounds = b.getBounds();
				if (bounds instanceof Rectangle) {
					startX += ((Rectangle) bounds).width;
				}
			}
		}
		positionSpeedButtons();
		// Buttons that are not on stage are dimmed and taken off the layer; draw still paints them
		// faded.
		if (!HudButton.Map.getOnStage()) {
			starmapButton.setLooping(false);
			starmapButton.setTint(.5f, .5f, .5f, .5f);
			buttonLayer.removeActor(starmapButton);
		}
		if (!HudButton.Inv.getOnStage()) {
			engineeringButton.setLooping(false);
			engineeringButton.setTint(.5f, .5f, .5f, .5f);
			buttonLayer.removeActor(engineeringButton);
		}
		// move settings button off-stage
		unusedButton.setPosition2(-2000, 20000);
		// Sector warnings sit 43 to the right of the starmap button's x at height 80.
		float alertLeft = starmapButton.getX() + 43;
		warningAsteroid.setPosition2(alertLeft, 80);
		warningStorm.setPosition2(alertLeft, 80);
		warningBlackHole.setPosition2(alertLeft, 80);
		if (sectorType != null)
			setSectorType(sectorType);
	}

	/**
	 * Without an info panel the three speed buttons start 300 from the right and 25 below the top;
	 * with one they start 250 left of it and 5 below its base. They are spaced 45 apart, so a
	 * panel at left 900 gives x 650, 695 and 740.
	 */
	private void positionSpeedButtons() {
		float targetX = Settings2.width - 300, targetY = Settings2.height - 25;
		if (infoPanel != null) {
			targetX = infoPanel.getLeftX() - 250;
			targetY = infoPanel.getBaseY() - 5;
		}
		pauseButton.setPosition2(targetX , targetY);
		normalSpeedButton.setPosition2(targetX + 45, targetY);	
		fastSpeedButton.setPosition2(targetX + 90, targetY);
	}
	/**
	 * Repositions the speed buttons after the base method changes the layout, but only once
	 * setPosition has created them.
	 */
	@Override
	public final void setFormation(CurrencyHud widget) {
		super.setFormation(widget);

		if (pauseButton != null)
			positionSpeedButtons();
	};
	/**
	 * While paused only the pause button stays held; after unpausing the speed highlight is
	 * restored from gameSpeed.
	 */
	@Override
	protected final void togglePause() {
		super.togglePause();
		pauseButton.setHoldAtEnd(GameState.instance.isPaused());
		if (GameState.instance.isPaused()) {
			normalSpeedButton.setHoldAtEnd(false);
			fastSpeedButton.setHoldAtEnd(false);
		} else
			refreshSpeedButtons();
	};
	/**
	 * Only speeds 1 and 2 change the highlight; any other value leaves both buttons as they were.
	 */
	private void refreshSpeedButtons() {
		if (GameState.gameSpeed == 1) {
			normalSpeedButton.setHoldAtEnd(true);
			fastSpeedButton.setHoldAtEnd(false);
		} else
		if (GameState.gameSpeed == 2) {
			fastSpeedButton.setHoldAtEnd(true);
			normalSpeedButton.setHoldAtEnd(false);
		}
	}
	/**
	 * The base HUD is asked first; the desktop widgets fill in only when it has none. All of them
	 * are null before setPosition runs.
	 */
	@Override
	public final Widget getButton(HudButton b) {
		Widget button = super.getButton(b);
		if (button == null) {

			switch (b) {
				case Inv:
					button = engineeringButton;
					break;
				case Map:
					button = starmapButton;
					break;
				case Pause:
					button = pauseButton;
					break;
				case Speed1X :
					button = normalSpeedButton;
					break;
				case Speed2X :
					button = fastSpeedButton;
					break;
				case Formation:
					button = formationButton;
					break;
				case Settings:
					button = unusedButton;
					break;
				default:
					button = null;
			}
		}	
		return button;
	}
	
	@Override
	public final void draw(SpriteBatch batch2D) {	
		// SpriteBatch and the shape renderer cannot draw at the same time in libGDX, so the batch
		// is ended around the selection box. The box uses the camera transform, so it is drawn in
		// world coordinates.
		if (selector.selecting) {
			batch2D.end();
			ShapeRenderer shapeRenderer = Gui.instance.shapes;
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapeRenderer.setTransform(renderer.getCamera().combined);
			selector.drawSelection(shapeRenderer);
			shapeRenderer.end();

			batch2D.begin();
		}
		super.draw(batch2D);
		if (GameState.instance.isSectorTransitioning()) {
			return;
		}	
		// A button that is not on stage is still drawn, at 0.3 alpha with a color decoded from its
		// first frame offset.
		if (!HudButton.Map.getOnStage()) {	
			starmapButton.update(PartGroup.time);
			starmapButton.draw(batch2D);
			starmapButton.setLooping(false);
			Bone.decodeColorInto(starmapButton.getFirstFrameOffset(), Bone.TMP_COLOR);
			starmapButton.setTint(Bone.TMP_COLOR.r, Bone.TMP_COLOR.g, Bone.TMP_COLOR.b, .3f);
		} else {
			starmapButton.setLooping(true);
			starmapButton.setTinted(false);
		}
		if (!HudButton.Inv.getOnStage()) {	
			engineeringButton.draw(batch2D);			
			engineeringButton.setLooping(false);
			Bone.decodeColorInto(engineeringButton.getFirstFrameOffset(), Bone.TMP_COLOR);
			engineeringButton.setTint(Bone.TMP_COLOR.r, Bone.TMP_COLOR.g, Bone.TMP_COLOR.b, .3f);
		} else {
			engineeringButton.setLooping(true);
			engineeringButton.setTinted(false);
		}
		
		// The batch color is reset to white so the tint above does not carry over to the panels.
		batch2D.setPackedColor(PartGroup.WHITE_BITS);
		for (HudWidget entry : panels) {		
			entry.draw(batch2D);
		}

		// Panel shapes are drawn in a second pass with the batch transform, between an end and a
		// begin of the batch.
		batch2D.end();
		ShapeRenderer shapeRenderer = Gui.instance.shapes;
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.useBatchTransform();
		for (HudWidget entry : panels) {
			entry.drawShapes(shapeRenderer);
		}
		shapeRenderer.end();
		batch2D.begin();
	}

	/**
	 * Panels and the targeting panel advance after the base update.
	 */
	@Override
	public final void update(float f) {
		super.update(f);
		for (HudWidget entry : panels) {
			entry.update(f);
		}
		targeting.update(f);
	}

	/**
	 * Drops the ship from the selection and lets the ship panel forget it.
	 */
	@Override
	public final void addEntity(SpaceShip s) {
		selector.removeSelected(s);
		hudLayer.onShipRemoved(s);
	}

	/**
	 * Only a true argument has an effect: every formation is cleared and the list emptied.
	 */
	@Override
	public final void setVisible(boolean b) {
		if (b) {
			for (WaypointFormation f : formations) {
				f.clear();
			}
			formations.clear();
		}
	}

	/**
	 * Advances the waypoint tool and every formation by f and removes formations that have lost
	 * all members.
	 */
	@Override
	public final void setScale(float f) {
		waypointTool.advanceTimer(f);
		for (Iterator<WaypointFormation> it = formations.iterator(); it.hasNext();) {
			WaypointFormation entry = it.next();
			entry.update(f);
			
			if(entry.getMembers().size == 0)
				it.remove();
		}
	}

	/**
	 * Camera step for the elapsed delta. Zoom eases toward targetZoom by a factor of delta*4 per
	 * call: zoom 1, target 2 and delta 0.05 give 1.2. After a zoom-in, while dragTimer is positive
	 * and scrolling is on, the camera is shifted so the anchor world point returns under the
	 * recorded screen point.
	 */
	@Override
	public final void setAlpha(float delta) {
		if (!game.isTransitioning()) {
			float cameraZoom = renderer.getZoom();
			float sourceX = renderer.getCameraX();
			float sourceY = renderer.getCameraY();
			dragTimer -= delta;
			// Holding DragMap cancels the anchor so it does not fight the pan.
			if (JumpKeys.DragMap.isPressed()) {
				dragTimer = 0f;
			}
			cameraZoom += ( targetZoom - cameraZoom )*delta* 4f;
			renderer.setCameraPosition(sourceX, sourceY, cameraZoom);
			if (dragTimer > 0 && scrollEnabled) {
				float tx = renderer.getCameraX(), ty = renderer.getCameraY();
				Vector2 vec = (BaseInputProcessor.toGamePos(dragScreenX, dragScreenY));
				float dx2 = vec.x - dragStartX;
				float dy2 = vec.y - dragStartY;
				float dx = tx - dx2 * 1f;
				float dy = ty - dy2 * 1f;
				// Camera keys move the anchor by 150 * delta * zoomSpeed world units, which pans
				// the camera during the anchor window: delta 0.016 and zoom speed 2 give 4.8.
				float speed =  150 * delta * game.getInputHandler().getZoomSpeed();
				if (JumpKeys.Left.isPressed()) {
					dragStartX -=  speed;
				}
				if (JumpKeys.Down.isPressed()) {
					dragStartY -=  speed;
				}
				if (JumpKeys.Up.isPressed()) {
					dragStartY +=  speed;
				}
				if (JumpKeys.Right.isPressed()) {
					dragStartX +=  speed;
				}
				
				renderer.setCameraPosition(dx, dy, cameraZoom);
			}
			// The input handler advances only while this game screen is the current screen and not
			// transitioning.
			if (!game.isTransitioning() && Game.getInstance().getScreen() == game) {
				game.getInputHandler().updateFrame(delta);
			}
			// worldPos is recomputed from the stored screen position because the camera may have
			// moved this step.
			Vector2 vec = BaseInputProcessor.toGamePos(mouseScreenX, mouseScreenY);
			worldPos.x = vec.x;
			worldPos.y = vec.y;
			if (selector.selecting) {
				selector.dragSelection(worldPos.x, worldPos.y);
				if (JumpKeys.AddSelection.isPressed()) {
					cursor.setCursor(CursorType.SelectPushPlus, true);
				} else {
					if (JumpKeys.RemoveSelection.isPressed()) {
						cursor.setCursor(CursorType.SelectPushMinus, true);
					} else {
						cursor.setCursor(CursorType.SelectPush, true);
					}
				}
			}
			// A grabbed waypoint handle follows the cursor each step.
			waypointTool.moveSelectedTo(worldPos.x, worldPos.y);
		}

	}

	/**
	 * Records the on-stage state on the enum, then adds the widget (without duplicates) or removes
	 * it. A disabled button is removed even when status is true. Ship panels are told so their own
	 * buttons follow.
	 */
	@Override
	public final void setButtonState(HudButton hudButton, boolean status) {
		hudButton.setOnStage(status);
		Widget fetchButton = getButton(hudButton);
		if (fetchButton != null) {
			if (status && !hudButton.getDisabled())
			{
				if (!buttonLayer.getActors().contains(fetchButton, true))
					buttonLayer.addActor(fetchButton);
			}
			else 
				buttonLayer.getActors().removeValue(fetchButton, true);
			
		} else
			System.out.println("hudButton "+hudButton+" null");
		for (HudWidget panel : panels) {
			if (panel instanceof ShipPanel)
				((ShipPanel) panel).onHudButton(hudButton);
		}		
	}

	/**
	 * Each panel is passed to addTo with the stage and unregistered as a selection listener before
	 * the list is cleared.
	 */
	@Override
	public final void hide() {
		super.hide();
		for (HudWidget panel : panels) {
			panel.addTo(this.getStage());
			if (panel instanceof SelectionListener) {
				selector.removeListener((SelectionListener) panel);
			}
		}
		panels.clear();
	}

	/**
	 * True when a ShipPanel for ss exists and, for a BasicShip, its teleport state matches the
	 * ship's special item and its hangar buttons match the ship's hangars one for one and in
	 * order. A ship with 2 hangars and a panel with 3 buttons gives false.
	 */
	private boolean isPanelMatching(SpaceShip ss) {
		boolean equal = false;
		for (HudWidget panel : panels) {
			if (!(panel instanceof ShipPanel))
				continue;
			ShipPanel sPanel = (ShipPanel) panel;
			if (sPanel.ship != ss)
				continue;
			int hangars = sPanel.hangarButtons.size;
			if (ss instanceof BasicShip) {
				BasicShip bs = (BasicShip) ss;
				
				
				if (( bs.hasSpecialItem() && !sPanel.teleportEnabled ) || (sPanel.teleportEnabled  && !bs.hasSpecialItem()))
					return equal;
				// Hangars are counted by asking getHangar with rising indices until it returns
				// null.
				int hg = 0;
				while (true) {
					Hangar h = bs.getHangar(hg);
					if (h == null) {
						break;
					}
					hg++;
				}
				
				if (hg != hangars) {
					return equal;
				} else {
					int i = 0;
					for (HudWidget hangarButton : sPanel.hangarButtons) {
						if (((HangarButton) hangarButton).hangar == bs.getHangar(i)) {
							i++;
						} else
							return equal;
					}
					
				}
			}
			equal = true;		
			break;
		}
		return equal;
	}
	/**
	 * Keeps the HUD panels in step with the fleet. It first remembers the ship shown in the open
	 * ship panel, then closes it. The panels are rebuilt when a ship lacks a matching panel, a
	 * panel ship is dead or parked, shipsChanged is set, or debug is on. Otherwise the panels only
	 * refresh their inventory buttons.
	 */
	@Override
	public final void setShip(BasicShip s) {
		
		boolean refresh = false;
		boolean visible  = hudLayer.isCommandMode();
		BasicShip s2 = null;
		if (hudLayer.isOpen())
			s2 = hudLayer.getSelectedShip();
		
		hudLayer.close();
	
		hudLayer.refreshHud();
		if (game.isExiting())
			return;

		
		// Followers that are not BasicShips or have an active go trigger get no panel, so they are
		// also skipped in this check.
		refresh = !isPanelMatching(s);
		Array<SpaceShip> followers = s.getFollowers();
		if (followers != null) {
			for (SpaceShip ship : followers) {
				if (!(ship instanceof BasicShip))
					continue;
				if (((BasicShip)ship).hasActiveGoTrigger())
					continue;
				if (!isPanelMatching(ship)) {
					refresh = true;
					break;
				}
			}
		}
		for (HudWidget panel : panels) {
			if (!(panel instanceof ShipPanel))
				continue;
			ShipPanel sPanel = (ShipPanel) panel;
			if (sPanel.ship.getHealth() <= 0) {
				refresh = true;
				break;
			} else
			if (sPanel.ship.isParked()) {
				refresh = true;
				break;
			}
		}
		refresh |= this.shipsChanged;
		if (Game.debug) {
			System.out.println("ships have changed:"+refresh);
			refresh = true;
		}
		if (!refresh) {
			for (HudWidget panel : panels) {
				if (panel instanceof ShipPanel) {
					((ShipPanel)panel).onHudButton(HudButton.Inv);
				}
			}
			return;
		}
		// Rebuilding calls setPosition, which recreates the top bar, and replaces every panel.
		shipsChanged = false;
		setPosition(Settings2.halfWidth + Settings2.screenOffsetX, Settings2.screenOffsetY);
		
		for (HudWidget panel : panels) {
			panel.addTo(this.getStage());
			if (panel instanceof SelectionListener) {
				selector.removeListener((SelectionListener) panel);
			}
		}
		panels.clear();
		panels.add(new ShipPanel(this, s, this.getStage(), 1));
		int counter = 2;
		if (followers != null) {
			for (SpaceShip ship : followers) {
				if (!(ship instanceof BasicShip))
					continue;
				if (((BasicShip)ship).hasActiveGoTrigger())
					continue;
				ShipPanel followerPanel = new ShipPanel(this, (BasicShip) ship, this.getStage(), counter);
				panels.add(followerPanel);
				counter++;
			}
		}
		// Despite its name, startX is the vertical coordinate: panels stack 172 apart from half
		// the screen height minus 172, so a 720 high screen gives 188, 360 and 532.
		float startX = Gdx.graphics.getHeight() / 2f - 172;
		for (HudWidget listener : panels) {
			listener.setScale(1f);
			listener.setPosition(100, startX);
			
			startX += 172;
			if (listener instanceof SelectionListener) {
				selector.addListener((SelectionListener) listener);
			}
			if (listener instanceof ShipPanel) {
				((ShipPanel)listener).onHudButton(HudButton.Inv);
				// Panels of ships that are already selected are marked selected, so the rebuild
				// keeps the selection visible.
				if (selector.isSelected(((ShipPanel)listener).ship)) {
					((HudBoxElement) listener).setSelected(true);
				}
			}
		}
		
		// The ship panel reopens for the earlier ship, in its earlier mode, only if that ship is
		// still alive, not parked and not turning.
		if (s2 != null) {
			if (!s2.isParked() && !s2.isTurning() && s2.getHealth() > 0) {
			hudLayer.show(s2, visible);
			}
		}
	}

	/**
	 * amount becomes the new zoom goal. A negative direction, which handleKey's ZoomIn passes to
	 * scrolled, records the cursor as anchor for one second of correction in setAlpha. Any other
	 * direction cancels the anchor.
	 */
	@Override
	public final void onZoom(float amount, int zoom) {
		targetZoom = amount;
		if (zoom < 0) {
			dragStartX = worldPos.x;
			dragStartY = worldPos.y;
			dragScreenX = mouseScreenX;
			dragScreenY = mouseScreenY;
			dragTimer = 1f;		
		
		} else {
			dragTimer = 0;
		}
	}

	/**
	 * Returns the goal zoom, not the camera's current zoom, which may still be easing toward it.
	 */
	@Override
	public final  float getZoom() {
		return targetZoom;
	}


}
