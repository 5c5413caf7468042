/*
 * Main in-game HUD. It builds its buttons from a copy of the "hud" bone animation, attaches a
 * click listener to each and adds them to the button layer. It sends each touch to ship selection,
 * stash pickup, the placement icon or the jump prompt. The constructor creates three helpers:
 * ShipSelectionHud handles taps on ships, MoveCommandHud is the command menu layer, and
 * ShipPlacementHud shows the move icon where an empty tap lands. setPosition must run before draw,
 * updateSpeedButton or togglePause, because it creates the buttons those methods use.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.JumpHud.HudButton;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ItemFloatingInSpace.Type;
import fi.braretec.space.managers.EntityManager;

public final class JumpHud3 extends BaseHud {

	private Widget	mapButton;
	private Widget	inventoryButton;
	private Widget	pauseButton;
	private Widget	formationButton;
	private Widget	speed2xButton;
	private Widget	speed1xButton;
	private FtlBarHud jumpButton;

	/**
	 * Created once in the constructor. getStatusBar returns it, and touchUp shows or hides it.
	 */
	private ShipPlacementHud shipPlacementHud;
	/**
	 * Package-visible because MoveCommandClickListener opens it directly; getInventory also
	 * returns it.
	 */
	ShipJumpPrompt			formationHud;

	// CONSTRUCTORS
	// ============
	public JumpHud3(JumpHudScreen hudScreen, Renderer renderer) {
		super(hudScreen, renderer);
		this.inputHandler = new ShipSelectionHud(this);
		this.shipPlacementHud = new ShipPlacementHud(this);
		this.hudLayer = new MoveCommandHud(this);
		// The jump prompt is given the placement HUD, so shipPlacementHud must be built on the
		// line above first.
		this.formationHud = new ShipJumpPrompt(hudScreen, shipPlacementHud, renderer);
	}

	/**
	 * This and the next two overrides are empty, so alpha, ship and scale requests have no effect
	 * on this HUD.
	 */
	@Override
	public final void setAlpha(float alpha) {
	}

	@Override
	public final void setShip(BasicShip ship) {
	}

	@Override
	public final void setScale(float scale) {
	}

	/**
	 * Each call builds every button anew from a fresh copy of the "hud" bone animation, with its
	 * root moved to x, y. New widgets and listeners are created and added to buttonLayer on every
	 * call.
	 */
	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
		BoneAnimation anim = Game.audio.getBoneAnimation("hud", true).copy();
		Bone root = anim.getData();
		root.setPosition(x, y);
		// The keyframe is applied before any bone is read, because the layout below uses
		// unusedButton.getX and pauseButton.getX.
		root.applyCurrentKeyframe();

		// BUTTONS
		// =======
		// Pause button
		pauseButton = anim.getBone("pause");
		pauseButton.setClickListener(new PauseClickListener(this));
		buttonLayer.addActor(pauseButton);

		// Map button
		mapButton = anim.getBone("jump");
		mapButton.setClickListener(new MapClickListener(this));

		// FTL charge animation
		jumpButton = new FtlBarHud(this);
		// The FTL bar is the map button's attachment, so it is drawn at that button's position.
		mapButton.setAttachment(jumpButton);
		buttonLayer.addActor(mapButton);

		// Inventory button
		inventoryButton = anim.getBone("upgrade");
		inventoryButton.setClickListener(new InventoryClickListener(this));

		// Icon indicator for items inside crates
		inventoryButton.setAttachment(new CrateIconAnimation(this));
		buttonLayer.addActor(inventoryButton);

		// - Settings
		this.unusedButton = anim.getBone("settings");
		unusedButton.setClickListener(new SettingsClickListener(this));

		// Speed 2x
		this.speed2xButton = new Widget(0, 0, "2xspeedButton");
		speed2xButton.setClickListener(new SpeedToggleListener(this));

		// Speed 1x
		this.speed1xButton = new Widget(0, 0, "2xspeedButton");
		speed1xButton.setClickListener(new Speed1xClickListener(this));

		// Fullscreen anchors the settings button and hazard warnings to the top-left corner;
		// otherwise they sit at a fixed height minus Settings2.screenOffsetY.
		if (JumpGame.fullscreen) {
			// For example, with Settings2.height at 720, the settings button sits at (60, 660) and
			// the three warnings at (160, 660).
			unusedButton.setPosition2(60, Settings2.height - 60);

			float warningX2 = 160;
			float warningY2 = Settings2.height - 60;
			warningAsteroid.setPosition2(warningX2, warningY2);
			warningStorm.setPosition2(warningX2, warningY2);
			warningBlackHole.setPosition2(warningX2, warningY2);

		} else {
			// The bone's own x is kept. With screenOffsetY at 0, the button sits at y 650 and the
			// warnings sit 100 units to its right.
			unusedButton.setPosition2(unusedButton.getX(), 650 - Settings2.screenOffsetY);

			float warningX2 = unusedButton.getX() + 100;
			float warningY2 = 650 - Settings2.screenOffsetY;
			warningAsteroid.setPosition2(warningX2, warningY2);
			warningStorm.setPosition2(warningX2, warningY2);
			warningBlackHole.setPosition2(warningX2, warningY2);
		}
		buttonLayer.addActor(unusedButton);
		buttonLayer.addActor(speed2xButton);

		// The held state is synced to the current game speed before the button is placed 100 units
		// above the pause button.
		updateSpeedButton();
		speed2xButton.setPosition2(pauseButton.getX(), pauseButton.getY() + 100);

		// Formation hud
		formationButton = anim.getBone("formation");
		formationButton.setClickListener(new FormationClickListener(this));
		buttonLayer.addActor(formationButton);
	}

	/**
	 * Holds the speed button on its last frame at speed 2 and releases it at speed 1; any other
	 * gameSpeed leaves the widget unchanged. It is called from setPosition, togglePause and both
	 * speed listeners.
	 */
	final void updateSpeedButton() {
		if (GameState.gameSpeed == 1) {
			speed2xButton.setHoldAtEnd(false);
		} else if (GameState.gameSpeed == 2) {
			speed2xButton.setHoldAtEnd(true);
		}
	}

	/**
	 * After BaseHud toggles pause, the pause button is held on its end frame while paused, and the
	 * speed button is resynced.
	 */
	@Override
	protected final void togglePause() {
		super.togglePause();
		pauseButton.setHoldAtEnd(GameState.instance.isPaused());
		updateSpeedButton();
	}

	/**
	 * BaseHud's answer wins. Only when it returns null does this switch return one of this HUD's
	 * own buttons, and any other enum value gives null. All of them are null until setPosition has
	 * run.
	 */
	@Override
	public final Widget getButton(HudButton button) {
		Widget result = super.getButton(button);
		if (result == null) {
			switch (button) {
			case Pause:
				result = pauseButton;
				break;
			case Map:
				result = mapButton;
				break;
			case Inv:
				result = inventoryButton;
				break;
			case Formation:
				result = formationButton;
				break;
			case Settings:
				result = unusedButton;
				break;
			case Speed2X:
				result = speed2xButton;
				break;
			case Speed1X:
				result = speed1xButton;
				break;
			default:
				result = null;
				break;
			}
		}
		return result;
	}

	@Override
	public final void draw(SpriteBatch batch) {
		super.draw(batch);

		// Extra drawing for the map and inventory buttons
		if (!GameState.instance.isSectorTransitioning()) {
			// Map button not on stage: draw it tinted
			if (!HudButton.Map.getOnStage()) {
				// Only the map button is advanced with PartGroup.time here; the inventory button
				// below is drawn without an update.
				mapButton.update(PartGroup.time);
				mapButton.draw(batch);
				// The tint and looping are set after drawing, so the first off-stage frame still
				// draws with the previous tint.
				mapButton.setLooping(false);
				mapButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
			} else {
				mapButton.setTinted(false);
				mapButton.setLooping(true);
			}

			// Inventory button not on stage: draw it tinted
			if (!HudButton.Inv.getOnStage()) {
				inventoryButton.draw(batch);
				inventoryButton.setLooping(false);
				inventoryButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
			} else {
				inventoryButton.setLooping(true);
				inventoryButton.setTinted(false);
			}
		}
	}

	/**
	 * The null checks cover a reset before setPosition has built the buttons. The jump prompt and
	 * placement helper exist from the constructor, so they are reset in every case.
	 */
	@Override
	public final void reset() {
		super.reset();
		formationHud.hide();
		if (mapButton != null) {
			mapButton.setClickBlocked(false);
		}
		if (formationButton != null) {
			formationButton.setClickBlocked(false);
		}
		if (inventoryButton != null) {
			inventoryButton.setClickBlocked(false);
		}
		this.shipPlacementHud.resetWaypoints();
	}

	@Override
	public final void dispose() {
		// Hiding the placement HUD also removes its move, cancel and rotate icons from the game's
		// actor stack.
		super.dispose();
		this.shipPlacementHud.hide();
	}

	@Override
	public final void update(float deltaTime) {
		super.update(deltaTime);

		// advanceTimer also shifts the placement icon by the camera's movement since showAt, so it
		// stays over the tapped world point.
		this.shipPlacementHud.advanceTimer(deltaTime);
		formationHud.update(deltaTime);
	}

	/**
	 * The base HUD's status bar and inventory slots are filled by the placement HUD and the jump
	 * prompt.
	 */
	@Override
	public final ShipPlacementHud getStatusBar() {
		return shipPlacementHud;
	}

	@Override
	public final ShipJumpPrompt getInventory() {
		return formationHud;
	}

	@Override
	public final void removeOverlay(Renderer gr) {
		super.removeOverlay(gr);
		// Draws the jump prompt's icon while it is active, and otherwise the placement waypoints,
		// never both.
		if (formationHud.active) {
			formationHud.drawIcon(gr);
		} else {
			this.shipPlacementHud.drawWaypoints(gr);
		}
	}

	@Override
	public final void addEntity(SpaceShip ship) {
		// If the command menu has this ship selected, the menu is closed and refreshed first; in
		// every case it is then told the ship was removed.
		if (hudLayer.getSelectedShip() == ship) {
			hudLayer.close();
			hudLayer.refreshHud();
		}
		hudLayer.onShipRemoved(ship);
	}

	/**
	 * Set when a drag passes the threshold with no ship selected. It is cleared on each touchDown
	 * and makes the matching touchUp return at once.
	 */
	private boolean	dragPending;

	@Override
	public final void touchDown(float x, float y, int pointer, int button) {
		this.dragPending = false;
		super.touchDown(x, y, pointer, button);
	}

	@Override
	public final void touchDragged(float x, float y, int pointer) {
		super.touchDragged(x, y, pointer);
		// - Drag moves ships
		if (game.getTouchPosition().dst2(x, y) > 1000) {

			if (inputHandler.getSelectedShip() != null) {
				if (!formationHud.isActive()) {
					formationHud.show(this.inputHandler.getSelectedShip(), true);
					game.getPanel().releasePress();
				}
				if (formationHud.captainMode) {
					formationHud.setTarget(x, y);
				}
			} else {
				dragPending = true;
			}

		}
	}

	@Override
	public final void touchUp(float x, float y, int pointer, int button) {
		// Button was dragged, cancel touch
		if (dragPending) {
			// A drag with no ship selected cancels the whole tap, including selection and
			// placement.
			return;
		}

		// When formation HUD is open, clicks affect it
		if (formationHud.isActive()) {
			formationHud.setTarget(x, y);

			// If hud is not busy
		} else if (!isHudBusy()) {
			Vector2 pos = BaseInputProcessor.toGamePos(x, y);
			float gameX = pos.x;
			float gameY = pos.y;

			// Button 1 is the right mouse button in libGDX and is ignored here.
			if (button == 1) {
				// Right mouse button does nothing here
			} else {
				// - Check for ship selection / de-selection

				boolean handled = false;
				// Every ship under the point goes to shipTapped in list order, so overlapping
				// ships are all tapped. A miss clears the selection.
				Array<SpaceShip> ships = EntityManager.instance.findEntitiesAt(gameX, gameY);
				if (ships.size == 0) {
					inputHandler.clear();
					handled = false;

				} else {
					for (SpaceShip ship : ships) {
						inputHandler.shipTapped(ship);
						handled = true;
					}
				}

				// - No ship was selected
				if (handled == false) {
					// Clicked on a stash
					for (ItemFloatingInSpace item : EntityManager.instance.findItemsNear(gameX, gameY)) {
						// Every stash near the point has onSpawn called, not just the first one
						// found.
						if (item.getType() == Type.Stash) {
							item.onSpawn();
							handled = true;
						}
					}
				}

				if (handled == false) {
					// An unhandled tap toggles the placement icon. A second empty tap hides it;
					// otherwise the icon appears at the screen point, and targetX/Y keep the
					// game-space point used by the move and rotate listeners.
					if (shipPlacementHud.active) {
						shipPlacementHud.hide();
					} else {
						shipPlacementHud.showAt(x, y);
						shipPlacementHud.targetX = gameX;
						shipPlacementHud.targetY = gameY;
					}

				} else {
					// A handled tap also dismisses an open placement icon.
					if (shipPlacementHud.active) {
						shipPlacementHud.hide();
					}
				}
			}

		}
	}

	/**
	 * Empty, so visibility requests are ignored.
	 */
	@Override
	public final void setVisible(boolean visible) {
	}

}
