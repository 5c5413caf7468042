/*
 * Holds the HUD's widget layer, the command menu, a ship-selection handler and an optional
 * currency panel. Each frame, update advances the first three, and draw paints the command menu,
 * then the widgets, then the panel. A touch is mapped to game coordinates and resolved to the
 * active ship or one of its followers. setSectorType shows at most one warning triangle, and
 * dispose strips item icons from enemy ships. hudLayer and inputHandler are not assigned here, so
 * a subclass must set them before update, draw, touch, hide, dispose or getButton run.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;

/**
 * Base {@link JumpHud} implementation: widget stage, ship selection by touch
 * and warning triangles for special sectors.
 *
 * @see AsteroidSectorRenderer
 * @see BlackHoleSectorRenderer
 * @see StormSectorRenderer
 */
public abstract class BaseHud implements JumpHud {
	/** Widgets drawn on the HUD. */
	protected final ActorGroup buttonLayer;

	/** Command menu holding the shop and focus buttons. */
	protected ShipCommandMenu hudLayer;

	protected Renderer renderer;

	/** Handles ship selection from touch input. */
	protected ShipSelectionHud inputHandler;

	/** Type of the current sector. */
	protected JumpSector.Type sectorType;

	/** Parent screen. */
	protected JumpHudScreen game;

	/**
	 * Optional; stays null until setFormation is called, and setPosition and draw skip it while it
	 * is null.
	 */
	protected CurrencyHud infoPanel;

	/** Warning triangle shown in asteroid sectors. */
	protected Widget warningAsteroid;

	/** Warning triangle shown in black hole sectors. */
	protected Widget warningBlackHole;

	/** Warning triangle shown in storm sectors. */
	protected Widget warningStorm;

	protected Widget unusedButton;

	/**
	 * The three warnings share one triangle image and differ only in their attachment and help
	 * listener. None is added to buttonLayer here; setSectorType does that.
	 */
	public BaseHud(JumpHudScreen game, Renderer renderer) {
		this.game = game;
		this.buttonLayer = new ActorGroup();
		this.renderer = renderer;
		this.warningAsteroid = new Widget(0.0f, 0.0f, "warningTriangle1");
		this.warningAsteroid.setAttachment(new AsteroidSectorRenderer(this));
		this.warningBlackHole = new Widget(0.0f, 0.0f, "warningTriangle1");
		this.warningBlackHole.setAttachment(new BlackHoleSectorRenderer(this));
		this.warningStorm = new Widget(0.0f, 0.0f, "warningTriangle1");
		this.warningStorm.setAttachment(new StormSectorRenderer(this));
		this.warningAsteroid.setClickListener(new AsteroidSectorHelpListener(this));
		this.warningAsteroid.setTimeout(0.2f);
		this.warningAsteroid.setSizeMultiplier(2.0f);
		this.warningBlackHole.setClickListener(new BlackHoleSectorHelpListener(this));
		this.warningBlackHole.setTimeout(0.2f);
		this.warningBlackHole.setSizeMultiplier(2.0f);
		this.warningStorm.setClickListener(new StormSectorHelpListener(this));
		this.warningStorm.setTimeout(0.2f);
		this.warningStorm.setSizeMultiplier(2.0f);
	}

	@Override
	public void setPosition(float x, float y) {
		if (this.infoPanel != null) {
			// Full screen anchors the panel bottom right. Otherwise its base Y is 690 minus the
			// screen offset, so an offset of 30 gives 660. The x and y arguments are not used.
			if (JumpGame.fullscreen) {
				this.infoPanel.positionBottomRight();
			} else {
				this.infoPanel.setBaseY(690 - Settings2.screenOffsetY);
			}
		}
		// Clearing drops every widget, including any warning triangle, before the command menu
		// rebuilds its focus buttons for the active ship.
		this.buttonLayer.clear();
		if (GameState.getActiveShip() != null) {
			this.hudLayer.updateFocusButtons(GameState.getActiveShip());
		}

	}

	protected void togglePause() {
		GameState.instance.setPaused(!GameState.instance.isPaused());
	}

	@Override
	public final void setButtonVisible(JumpHud.HudButton button, boolean flag) {
		// flag true disables and hides the button, and false enables and shows it. The disabled
		// state is set first because setButtonState adds only widgets that are not disabled.
		button.setDisabled(flag);
		this.setButtonState(button, !flag);
	}

	@Override
	public void mouseMoved(int mx, int my) {
	}

	@Override
	public void scrolled(int amount) {
	}

	/**
	 * Handle a touch/click at the given screen position: selects the active
	 * ship or one of its followers under the touch, or clears the selection
	 * when nothing is hit. Does nothing while the command menu is active.
	 */
	@Override
	public void touchDown(float sx, float sy, int pointer, int button) {
		// The touch target is cleared on every touch, even while the command menu is open.
		inputHandler.touchTarget = null;
		if (!this.hudLayer.isOpen()) {
			Vector2 gamePos = BaseInputProcessor.toGamePos(sx, sy);
			float gx = gamePos.x;
			float gy = gamePos.y;
			Array<SpaceShip> hits = EntityManager.instance.findEntitiesAt(gx, gy);
			// When something is hit but none of it qualifies, the current selection is left
			// unchanged. Only an empty hit list clears it.
			if (hits.size != 0) {
				BasicShip leader = GameState.getActiveShip();
				// The first qualifying hit, in the order findEntitiesAt returns them, is selected.
				for (SpaceShip entity : hits) {
					if (!(entity instanceof BasicShip)) continue;
					BasicShip ship = (BasicShip) entity;
					// When there is no active ship, no hit can be selected.
					if (ship != leader && (leader == null || !leader.isFollowing(ship))) continue;
					inputHandler.selectShip(ship);
					return;
				}
			} else {
				inputHandler.clear();
			}
		}
	}

	@Override
	public void touchDragged(float sx, float sy, int pointer) {
		// While a ship is selected, dragging resets the screen's input handler.
		if (inputHandler.selectedShip != null) {
			this.game.getInputHandler().reset();
		}
	}

	@Override
	public final ActorGroup getStage() {
		return this.buttonLayer;
	}

	public final boolean isHudBusy() {
		return this.buttonLayer.isTouched();
	}

	@Override
	public void draw(SpriteBatch spriteBatch) {
		// Order matters: the command menu is painted first, so the widgets and then the panel
		// appear on top of it.
		this.hudLayer.draw(spriteBatch);
		spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
		this.buttonLayer.drawAll(spriteBatch);
		if (this.infoPanel != null) {
			this.infoPanel.draw(spriteBatch);
		}
	}

	@Override
	public void addOverlay(Renderer renderer) {
	}

	@Override
	public void removeOverlay(Renderer renderer) {
		this.inputHandler.draw(renderer);
	}

	@Override
	public void setButtonState(JumpHud.HudButton id, boolean visible) {
		// An id without a widget prints a message and changes nothing. Otherwise setOnStage
		// records the requested visibility, even when the disabled state keeps the widget off the
		// layer.
		Widget button = this.getButton(id);
		if (button != null) {
			id.setOnStage(visible);
			if (visible && !id.getDisabled()) {
				// The identity check keeps the same widget from being added twice.
				if (!this.buttonLayer.getActors().contains(button, true)) {
					this.buttonLayer.addActor(button);
				}
			} else {
				this.buttonLayer.getActors().removeValue(button, true);
			}
		} else {
			System.out.println("hudButton " + id + " null");
		}
	}

	@Override
	public void setFormation(CurrencyHud iconBar) {
		this.infoPanel = iconBar;
	}

	@Override
	public void update(float delta) {
		this.buttonLayer.update(delta);
		this.hudLayer.update(delta);
		inputHandler.update(delta);
	}

	@Override
	public final void show() {
		// Hides all three warnings; sectorType keeps its last value.
		this.buttonLayer.removeActor(this.warningAsteroid);
		this.buttonLayer.removeActor(this.warningBlackHole);
		this.buttonLayer.removeActor(this.warningStorm);
	}

	@Override
	public final void setSectorType(JumpSector.Type sectorType) {
		this.sectorType = sectorType;
		// All three are removed first, so at most one triangle shows. Sector types without a case
		// leave none, and a null type throws NullPointerException at the switch.
		this.buttonLayer.removeActor(this.warningAsteroid);
		this.buttonLayer.removeActor(this.warningBlackHole);
		this.buttonLayer.removeActor(this.warningStorm);
		switch (sectorType) {
			case Asteroid: {
				this.buttonLayer.addActor(this.warningAsteroid);
				this.warningAsteroid.setLabel(JumpGame.texts.numberToText(1333));
				break;
			}
			case BlackHole: {
				this.buttonLayer.addActor(this.warningBlackHole);
				this.warningBlackHole.setLabel(JumpGame.texts.numberToText(1333));
				break;
			}
			case Storm: {
				this.buttonLayer.addActor(this.warningStorm);
				this.warningStorm.setLabel(JumpGame.texts.numberToText(1333));
				break;
			}
		}
	}

	@Override
	public void hide() {
		this.inputHandler.clear();
		// Besides closing the menu, this drops every listener registered on it.
		this.hudLayer.close();
		this.hudLayer.getListeners().clear();
	}

	@Override
	public final ShipCommandMenu getNotifications() {
		return this.hudLayer;
	}

	@Override
	public void reset() {
		this.hudLayer.setAllFocusSelected(false);
	}

	@Override
	public void dispose() {
		this.inputHandler.clear();
		// Collects the hangars of the leader and its followers, keeps each item icon once, and
		// removes those icons from enemy ships of the leader's owner.
		this.hudLayer.close();
		this.hudLayer.clearFocusMarkers();
		BasicShip leader = GameState.getActiveShip();
		if (leader != null) {
			Array<SpaceShip> escorts = leader.getFollowers();
			if (escorts == null) {
				escorts = new Array<>();
			}
			// The leader is appended only for the hangar scan and is taken out again at the end.
			escorts.add(leader);
			Array<Hangar> hangars = new Array<>();
			for (SpaceShip ship : escorts) {
				if (!(ship instanceof BasicShip)) continue;
				Hangar slot;
				int idx = 0;
				// Slots are read from index 0 until the first null, so a null slot ends that
				// ship's scan.
				while ((slot = ((BasicShip) ship).getHangar(idx)) != null) {
					hangars.add(slot);
					++idx;
				}
			}
			Array<FrameAnimation> animations = new Array<>();
			for (Hangar hangar : hangars) {
				FrameAnimation icon = UpgradeScreen.getItemIcon(hangar);
				// Identity comparison, so a shared icon object is kept only once even if many
				// hangars use it.
				if (!animations.contains(icon, true)) {
					animations.add(icon);
				}
			}
			for (SpaceShip e : GameState.instance.entityManager.findEnemies(leader.owner)) {
				if (!(e instanceof BasicShip)) continue;
				for (FrameAnimation icon : animations) {
					ShipIconHud.removeEscortIcon(icon, (BasicShip) e);
				}
			}
			escorts.removeValue(leader, true);
		}
		// The five focus targets are cleared whether or not there was an active ship.
		this.hudLayer.focusAllTarget = null;
		this.hudLayer.focusEnergyTarget = null;
		this.hudLayer.focusLaserTarget = null;
		this.hudLayer.focusPhysicalTarget = null;
		this.hudLayer.focusMissileTarget = null;
	}

	/** Maps a HUD button to its widget in the command menu. */
	@Override
	public Widget getButton(JumpHud.HudButton id) {
		Widget b;
		// FocusProjectile maps to the physical-weapon button. Ids without a case return null,
		// which setButtonState reports.
		switch (id) {
			case Shop: {
				b = hudLayer.tradeButton;
				break;
			}
			case FocusAll: {
				b = hudLayer.focusAllButton;
				break;
			}
			case FocusEnergy: {
				b = hudLayer.focusEnergyButton;
				break;
			}
			case FocusMissile: {
				b = hudLayer.focusMissileButton;
				break;
			}
			case FocusProjectile: {
				b = hudLayer.focusPhysicalButton;
				break;
			}
			case FocusLaser: {
				b = hudLayer.focusLaserButton;
				break;
			}
			default: {
				b = null;
			}
		}
		return b;
	}
}
