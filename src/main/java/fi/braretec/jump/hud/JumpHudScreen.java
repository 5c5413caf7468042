/*
 * Overlay screen for the game view. It owns one JumpHud (a DesktopHud in editor mode, otherwise a
 * JumpHud3), forwards touches to it and to a TouchController, and draws off-screen ship markers
 * plus a red edge frame when the player's health is low. Game code drives it through calls such as
 * onShipSpawned, setSector and onShipRemoved, which set HUD button states and escort icons.
 * Markers come from a pooled list, are repositioned every 0.2 s in update and are dropped once
 * flagged expired. A panel can replace the HUD for drawing and input after a 0.15 s delay, and
 * popups report back through onDialogResult by id.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;

import fi.braretec.framework.Game;
import fi.braretec.framework.PooledList;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.map.MapMissions;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.menus.TransitionScreen;
import fi.braretec.space.SceneNode;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.TouchController;

public final class JumpHudScreen extends BaseScreen
{
  private FrameAnimation repairIcon;
  private FrameAnimation missionIcon;
  /**
   * While true, touches are not passed on, and setButtonEnabled cannot turn the Map button on.
   */
  private boolean inputLocked;
  private boolean exiting;
  JumpHud hud;
  private PooledList<ShipMarker> shipMarkers;
  /**
   * Seconds since the markers were last repositioned; drags push it past the threshold to force a
   * refresh.
   */
  private float refreshTimer;
  /**
   * Time accumulated toward the 0.15 s delay before panelShown follows panelTarget.
   */
  private float transitionTime;
  /**
   * When true, the screen's own stage takes drawing and input in place of the HUD's stage.
   */
  private boolean panelShown;
  private boolean panelTarget;
  /**
   * Both gradient colours are red; render sets their alpha to the low-health strength each frame.
   */
  private Color colorStart = new Color();
  private Color colorEnd = new Color();
  private TouchController inputHandler;
  /**
   * Last touch-down position; drags and releases do not change it.
   */
  private Vector2 touchPosition;
  private Renderer camera;

  public JumpHudScreen(Renderer gameCanvas)
  {
    this.colorStart.r = 1.0F;
    this.colorStart.g = 0.0F;
    this.colorStart.b = 0.0F;
    this.colorStart.a = 0.0F;
    this.colorEnd.r = 1.0F;
    this.colorEnd.g = 0.0F;
    this.colorEnd.b = 0.0F;
    this.touchPosition = new Vector2();
    // The list's pool builds markers bound to this screen; the list starts sized for 5.
    this.shipMarkers = new PooledList<ShipMarker>(false, 5, new HudMarkerPool(this, 5));

    this.camera = gameCanvas;
    this.inputHandler = new TouchController(gameCanvas);
    if (JumpGame.editorMode)
      this.hud = new DesktopHud(this, gameCanvas);
    else {
      this.hud = new JumpHud3(this, gameCanvas);
    }
    // Centres the HUD horizontally and applies the screen offsets; onResume repeats this.
    this.hud.setPosition(Settings2.halfWidth + Settings2.screenOffsetX, Settings2.screenOffsetY);
  }

  @Override
  public final void onBack()
  {
    // An open popup is handled first: it is closed, popped and reported as declined with id 0.
    // That id matches no named id, so it only reaches the final DesktopHud refresh branch.
    if (this.transitioning) {
      if ((this.childScreen instanceof DialogPopup)) {
        ((DialogPopup)this.childScreen).close2();
      }
      popTransition();
      onDialogResult(false, 0);
      return;
    }

    // Otherwise an active jump prompt is dismissed, taking priority over the quit question.
    ShipJumpPrompt startJumpBtn = this.hud.getInventory();
    if ((startJumpBtn != null) && (startJumpBtn.isActive())) {
      startJumpBtn.hide();
      return;
    }
    if (JumpGame.editorMode) {
      // In editor mode, back acts as a click on the Settings button when the HUD has one.
      Widget widget = this.hud.getButton(JumpHud.HudButton.Settings);
      if (widget != null) {
        widget.getClickListener().clicked();
        return;
      }
    }
    // Else the quit question is shown; its answer returns to onDialogResult with id 643.
    DialogPopup prompt = new DialogPopup(DialogPopup.DialogPopupType.Question);
    prompt.addText(JumpGame.texts.numberToText(648));
    pushScreen("", 643, prompt);
  }

  @Override
  protected final void onHide()
  {
    this.exiting = true;
    this.hud.hide();
  }

  /**
   * True from the screen's exit until it is entered again.
   */
  public final boolean isExiting()
  {
    return this.exiting;
  }

  public final Widget getButton(JumpHud.HudButton prType)
  {
    return this.hud.getButton(prType);
  }

  @Override
  public final ActorGroup getStage()
  {
    // With the panel shown, the screen's own stage replaces the HUD's; getInputStage makes the
    // same choice so drawing and input stay in step.
    if (this.panelShown) {
      return this.stage;
    }
    return this.hud.getStage();
  }

  @Override
  public final ActorGroup getInputStage()
  {
    if (this.panelShown) {
      return this.stage;
    }
    return this.hud.getStage();
  }

  public final ActorGroup getPanel()
  {
    return this.stage;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    if (this.hud != null)
      this.hud.setPosition(Settings2.halfWidth + Settings2.screenOffsetX, Settings2.screenOffsetY);
  }

  public final void updateTransition()
  {
    // Advances by PartGroup.time, not by a frame step, and switches once the total passes 0.15;
    // e.g. three 0.06 steps reach 0.18 and show the new state.
    if (this.panelShown != this.panelTarget) {
      this.transitionTime += PartGroup.time;
      if (this.transitionTime > 0.15F)
        this.panelShown = this.panelTarget;
    }
  }

  @Override
  public final void render()
  {
    updateTransition();
    // While the panel is shown, only an active jump prompt is drawn; markers, HUD and health frame
    // are skipped.
    if (this.panelShown) {
      ShipJumpPrompt bar = this.hud.getInventory();
      if ((bar != null) && (bar.isActive()))
        bar.draw();
    }
    else {
      SpriteBatch logger = this.renderer.begin();
      // Markers are drawn before the HUD so the HUD widgets sit on top, all in one batch.
      for (ShipMarker shipMarker : this.shipMarkers.getItems()) {
        shipMarker.draw(logger);
      }

      this.hud.draw(logger);
      this.renderer.batch.end();

      // Health is measured against half the maximum. With max 100 and health 25 the ratio is 0.5
      // and the frame alpha is 0.5; at health 0 the alpha is 1; above 50 health the value is
      // negative and nothing is drawn.
      float healthPercentage = GameState.getActiveShip().getHealth() / (GameState.getActiveShip().getMaxHealth() * 0.5F);
      float currentPercentage = 1.0F - healthPercentage;
      if ((currentPercentage < 0.0F) || (JumpGame.editorMode)) {
        return;
      }

      ShapeRenderer shapes = Gui.instance.shapes;
      shapes.useBatchTransform();
      Gdx.gl20.glEnable(3042);
      // Horizontal bars are 0.4 of the width long and offset by 0.3 of it so they sit centred;
      // e.g. width 800 gives bars from 240 to 560, 8 pixels high and 5 pixels inside the bottom
      // and top edges.
      float width = 0.4F * Settings2.width;
      float bottomY = Settings2.width * 0.6F * 0.5F;
      this.colorStart.a = currentPercentage;
      this.colorEnd.a = currentPercentage;
      shapes.fillGradientRect(bottomY, 5.0F + Settings2.screenOffsetY, width, 8.0F, this.colorStart, this.colorEnd);
      // Colour order is swapped on the opposite side so the two gradients mirror each other.
      shapes.fillGradientRect(bottomY, Settings2.height - 8.0F - 5.0F + Settings2.screenOffsetY, width, 8.0F, this.colorEnd, this.colorStart);
      // Vertical bars are 0.6 of the height and start at 0.2 of it, 5 pixels inside the left and
      // right edges.
      float height = Settings2.height * 0.6F;
      float leftX = Settings2.height * 0.39999998F * 0.5F;
      shapes.addGradientRect(5.0F, leftX + Settings2.screenOffsetY, 8.0F, height, this.colorStart, this.colorEnd);
      shapes.addGradientRect(Settings2.width - 8.0F - 5.0F, leftX + Settings2.screenOffsetY, 8.0F, height, this.colorEnd, this.colorStart);
      shapes.end();
    }
  }

  public final void resetHud()
  {
    // onShow runs first, freeing all ship markers and disposing the HUD content, before the HUD
    // resets.
    onShow();
    this.hud.reset();
    this.inputLocked = false;
    // Turret targets are cleared with the focus set to all weapons.
    if (GameState.getActiveShip() != null)
      GameState.getActiveShip().setTurretTargets(null, BasicShip.WeaponFocus.All, false);
  }

  /**
   * A jump starting resets the HUD: selection and turret focus are cleared and input is unlocked.
   */
  public final void setJumping(boolean jumping)
  {
    if (jumping)
      resetHud();
  }

  /**
   * With no enemies left in the current sector the jump is free: the map button shows and, in a
   * jumpable sector, the drive is charged, as on entering it.
   */
  public final void setEnemiesPresent(boolean present)
  {
    if (!present)
      setSector(GameState.instance.starMap.getCurrentSector());
  }

  public final void closeDialogs()
  {
    // Closes the open popups innermost first; a closing popup counts as declined.
    while (this.transitioning) {
      // A popup that is itself still transitioning is popped without close2.
      if ((this.childScreen instanceof DialogPopup) && (!this.childScreen.transitioning)) {
        ((DialogPopup)this.childScreen).close2();
      }
      popTransition();
    }
  }

  public final void setButtonVisible(JumpHud.HudButton prTimerButton, boolean prVisible)
  {
    this.hud.setButtonVisible(prTimerButton, prVisible);
  }

  @Override
  protected final void onShow()
  {
    // Icons are reloaded on every show; updateShipIcons uses them.
    this.exiting = false;
    this.repairIcon = Game.audio.getAnimation("repairIconSmall", false);
    this.missionIcon = Game.audio.getAnimation("missionSmallIcon", false);
    // Each marker drops its ship before freeAll returns the markers to the pool, so pooled markers
    // keep no ship reference.
    Iterator<ShipMarker> iter = this.shipMarkers.getItems().iterator();
    while (iter.hasNext()) {
      iter.next().ship = null;
    }
    this.shipMarkers.freeAll();
    this.hud.dispose();
  }

  @Override
  protected final void onDialogResult(boolean prResult, int prId)
  {
    // Id 643 is the quit question. A yes runs the game-end check, and a no still runs it while a
    // screen transition is under way or the player ship has no health left.
    if (prId == 643)
    {
      if (prResult)
        GameState.instance.checkGameEnd();
      else if ((TransitionScreen.isTransitioning) || (GameState.getActiveShip().getHealth() <= 0)) {
        GameState.instance.checkGameEnd();
      }
    }
    else if (prId == 10000)
    {
      if (prResult) {
        // Id 10000 hires the selected ship. Money is read from the player's shield count, and
        // payment is pay times turns, e.g. 20 × 3 = 60. With at least 60 and the ship's AI active,
        // 60 is deducted, the ship is set to follow and the menu closes.
        BasicShip mercenaryShip = this.hud.getNotifications().getSelectedShip();
        int playerMoney = GameState.getActiveShip().getInventory().getShieldCount();
        ShipAiState settings = mercenaryShip.getAiScript();
        int payment = settings.getMercenaryPay() * settings.getMercenaryTurns();
        if ((playerMoney >= payment) && 
          (mercenaryShip.isAiActive())) {
          GameState.getActiveShip().getInventory().addShields(-payment);
          settings.follow();
          this.hud.getNotifications().close();
        }
      }
    } else if ((prId == 348) && (JumpGame.editorMode)) {
      // postRunnable defers the ship refresh to the render thread, before the next frame.
      Gdx.app.postRunnable(new DesktopShipRefreshTask(this));
    }
    else if ((DesktopHud.instance != null) && (DesktopHud.instance.shipsChanged))
    {
      // Any other result refreshes the HUD ship only when the desktop HUD reports changed ships.
      Gdx.app.postRunnable(new HudShipRefreshTask(this));
    }
  }

  public final ShipCommandMenu getInfoPanel()
  {
    return this.hud.getNotifications();
  }

  @Override
  public final void hide()
  {
  }

  @Override
  protected final void update(float prTimeStep)
  {
    this.hud.update(prTimeStep);
    this.refreshTimer += prTimeStep;
    // Markers are repositioned only once more than 0.2 s have built up, then the timer restarts.
    if (this.refreshTimer > 0.2F) {
      for (ShipMarker shipMarker : this.shipMarkers) {
        shipMarker.updatePosition(this.camera.getCamera());
        // Expired markers drop their ship and are removed from the list while it is being
        // iterated.
        if (shipMarker.expired) {
          shipMarker.ship = null;
          this.shipMarkers.remove();
        }
      }
      this.refreshTimer = 0.0F;
    }
  }

  public final void setVisible(boolean lock)
  {
    // Passing true locks touch input, hands true to hud.setVisible and removes the repair and
    // mission icons; false only unlocks and passes false.
    this.inputLocked = lock;
    this.hud.setVisible(lock);
    if (lock)
      updateShipIcons(true);
  }

  public final void setInputEnabled(boolean enabled)
  {
    // Enabling input is the inverse of locking it.
    setVisible(!enabled);
  }

  public final boolean isInputLocked()
  {
    return this.inputLocked;
  }

  @Override
  protected final void onTouchDown(float touchX, float touchY, int prPointer, int prButton)
  {
    if (!this.inputLocked) {
      this.hud.touchDown(touchX, touchY, prPointer, prButton);
      this.inputHandler.touchDown(touchX, touchY, prPointer, prButton);
      // Only touch-down updates the stored touch position.
      this.touchPosition.set(touchX, touchY);
    }
  }

  @Override
  protected final void onTouchDragged(float touchX, float touchY, int prPointer)
  {
    if (!this.inputLocked) {
      this.hud.touchDragged(touchX, touchY, prPointer);
      this.inputHandler.touchDragged(touchX, touchY, prPointer);
      // Setting the timer past 0.2 makes the next update reposition the markers.
      this.refreshTimer = 1.0F;
    }
  }

  @Override
  protected final void onTouchUp(float touchX, float touchY, int prPointer, int prButton)
  {
    if (!this.inputLocked) {
      // Release reaches the touch controller before the HUD, the reverse of touch-down.
      this.inputHandler.touchUp(touchX, touchY, prPointer, prButton);
      this.hud.touchUp(touchX, touchY, prPointer, prButton);
    }
  }

  public final Vector2 getTouchPosition() {
    return this.touchPosition;
  }

  public final TouchController getInputHandler() {
    return this.inputHandler;
  }

  @Override
  public final void scrolled(int prDirection)
  {
    super.scrolled(prDirection);
    // Scrolling reaches the touch controller only when no popup is transitioning.
    if (!this.transitioning)
      this.inputHandler.scrolled(prDirection);
  }

  @Override
  protected final void onMouseMoved(int prX, int prY)
  {
    this.hud.mouseMoved(prX, prY);
  }

  public final void setPanelTarget(boolean t)
  {
    // Each call restarts the 0.15 s delay; if the target already equals panelShown,
    // updateTransition does nothing.
    this.panelTarget = t;
    this.transitionTime = 0.0F;
  }

  public final void onShipSpawned(SpaceShip entity)
  {
    // A ship counts as friendly when it shares the player's owner or when its owner is not a child
    // of the player's owner node; updateShipIcons and ShipMarker.setShip use the same rule.
    boolean isFriendly = entity.owner == GameState.getActiveShip().owner;
    if (!isFriendly) {
      isFriendly = !GameState.getActiveShip().owner.containsChild(entity.owner);
    }

    if (!isFriendly) {
      // A hostile spawn removes the repair and mission icons, mirrors auto-aim in the Inv button
      // and disables Map unless the motor is charged.
      updateShipIcons(true);
      if (GameState.getActiveShip().isAutoAim())
        this.hud.setButtonState(JumpHud.HudButton.Inv, true);
      else {
        this.hud.setButtonState(JumpHud.HudButton.Inv, false);
      }
      if (!GameState.getActiveShip().getMotor().isCharged())
        this.hud.setButtonState(JumpHud.HudButton.Map, false);
    }
    else if ((entity instanceof BasicShip)) {
      // A friendly BasicShip refreshes the HUD's ship display.
      this.hud.setShip(GameState.getActiveShip());
    }
    // Every spawned ship, friendly or not, gets a marker.
    this.shipMarkers.obtain().setShip(entity);
  }

  public final void setSector(JumpSector prSector)
  {
    // Inv is always enabled. Map is enabled for a null sector or for one whose type's
    // consumeJumpable returns true, and in the latter case the motor charge is also reset.
    this.hud.setButtonState(JumpHud.HudButton.Inv, true);
    if (prSector != null) {
      if (prSector.getType().consumeJumpable()) {
        this.hud.setButtonState(JumpHud.HudButton.Map, true);
        if ((GameState.getActiveShip() != null) && (GameState.getActiveShip().getMotor() != null))
          GameState.getActiveShip().getMotor().resetCharge();
      }
    }
    else {
      this.hud.setButtonState(JumpHud.HudButton.Map, true);
    }

    // Icons are then rebuilt without clearing.
    updateShipIcons(false);
  }

  public final void updateShipIcons(boolean clearAll)
  {
    if (GameState.getActiveShip() != null) {
      // Repair icons go on ships with more than 10 free capacity, unless clearAll is set.
      if ((GameState.getActiveShip().getFreeCapacity(false) > 10) && (!clearAll))
        ShipIconHud.addEscortIcon(this.repairIcon, GameState.getActiveShip());
      else {
        ShipIconHud.removeEscortIcon(this.repairIcon, GameState.getActiveShip());
      }
      // Requires the active ship to have a sector with content.
      JumpSector sector = GameState.getActiveShip().getJumpSector();
      SceneNode playerFaction = GameState.getActiveShip().owner;
      for (SpaceShip ent : sector.getContent().getShips()) {
        if (!(ent instanceof BasicShip)) continue;
        boolean isFriendly = ent.owner == playerFaction;
        if (!isFriendly) {
          isFriendly = !playerFaction.containsChild(ent.owner);
        }

        if (isFriendly) {
          BasicShip friendlyShip = (BasicShip)ent;
          if ((friendlyShip.getFreeCapacity(false) > 10) && (!clearAll))
            ShipIconHud.addEscortIcon(this.repairIcon, (BasicShip)ent);
          else {
            ShipIconHud.removeEscortIcon(this.repairIcon, (BasicShip)ent);
          }
          ShipAiState settings = friendlyShip.getAiScript();
          boolean ai = friendlyShip.isAutoAim();
          // Auto-aim ships without an AI script get one created and stored.
          if ((ai) && (settings == null)) {
            settings = new ShipAiState(friendlyShip);
            friendlyShip.setAiScript(settings);
          }
          // The mission icon is removed when no mission is open or on clearAll; otherwise it is
          // added only when a job is found and left as it is when none is.
          if (settings != null)
            if ((!settings.isMissionOpen()) || (clearAll))
              ShipIconHud.removeEscortIcon(this.missionIcon, (BasicShip)ent);
            else {
              StarMap map = GameState.instance.starMap;
              JumpSector prSector1 = map.getCurrentSector();
              boolean hasJob;
              // A sector already recorded as target reuses the stored result. Any other sector is
              // checked, quickly for auto-aim ships and slowly otherwise, and the result is stored
              // for it.
              if (settings.isTarget(prSector1))
                hasJob = settings.hasTargetSector();
              else {
                if (ai)
                  hasJob = MapMissions.canReachQuick(map, prSector1, friendlyShip);
                else {
                  hasJob = MapMissions.canReachSlow(map, prSector1, friendlyShip);
                }
                settings.setTarget(hasJob, prSector1);
              }
              if (hasJob) {
                ShipIconHud.addEscortIcon(this.missionIcon, (BasicShip)ent);
              }
            }
        }
      }
    }
  }

  public final void setRadar(CurrencyHud hudOverlay)
  {
    this.hud.setFormation(hudOverlay);
  }

  public final void addItem(ShipSelectionListener listener)
  {
    this.hud.getNotifications().addListener(listener);
  }

  public final void removeItem(ShipSelectionListener listener)
  {
    this.hud.getNotifications().removeListener(listener);
  }

  public final ShipPlacementHud getMinimap()
  {
    return this.hud.getStatusBar();
  }

  public final void addShip(SpaceShip prShip)
  {
    if (prShip != null)
      this.shipMarkers.obtain().setShip(prShip);
  }

  public final void removeShip(SpaceShip prShip)
  {
    // The marker is flagged first; then the ship is handed to the HUD's addEntity.
    onShipRemoved(prShip);
    this.hud.addEntity(prShip);
  }

  public final void onShipRemoved(SpaceShip prShip)
  {
    if (prShip != null) {
      if ((prShip instanceof BasicShip)) {
        this.hud.setShip(GameState.getActiveShip());
      }
      for (ShipMarker shipMarker : this.shipMarkers.getItems()) {
        // Matching markers are only flagged; update removes them on its next refresh.
        if (shipMarker.ship == prShip)
          shipMarker.expired = true;
      }
    }
  }

  public final void setButtonEnabled(JumpHud.HudButton prType, boolean prVisible)
  {
    // Turning Map on is refused while input is locked; other buttons, and turning Map off, pass
    // through.
    if ((prType != JumpHud.HudButton.Map) || (!prVisible) || (!this.inputLocked))
      this.hud.setButtonState(prType, prVisible);
  }

  public final void setSectorType(JumpSector.Type prType)
  {
    this.hud.setSectorType(prType);
  }

  public final void clearSectorInfo()
  {
    this.hud.show();
  }

  public final void updateRealTime(float prZoom)
  {
    this.hud.setAlpha(prZoom);
  }

  public final void renderBackground()
  {
    this.hud.addOverlay(this.camera);
  }

  public final void renderForeground()
  {
    this.hud.removeOverlay(this.camera);
  }

  public final void onShipDied()
  {
    this.hud.setShip(GameState.getActiveShip());
  }

  public final void setShip(BasicShip prShip)
  {
    this.hud.setShip(prShip);
  }

  public final void updateGameTime(float prAlpha)
  {
    this.hud.setScale(prAlpha);
  }
}
