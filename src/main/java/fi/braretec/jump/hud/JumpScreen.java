/*
 * Star-map screen where the player picks a sector and travels to it. onShow builds the buttons
 * from the jumpScreen bone animation, parks them off screen and creates the HUD. The map calls
 * onSector on each selection, which shows the wait, aux, jump or auto-travel buttons depending on
 * whether the sector is the ship's own, within FTL range, or reachable by a planned route. update
 * clamps frame time and advances map, markers and hud controller, then, once markers are gone and
 * routePending is set, rebuilds range links, recenters and scans for other-owner ships. Touch-down
 * decides whether touches go to the HUD panel or the map.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MouseCursor;
import fi.braretec.jump.ai.TravelPlan;
import fi.braretec.jump.map.JumpPathEffect;
import fi.braretec.jump.map.SectorListener;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Motor;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpLogEntry;
import fi.braretec.space.map.SectorOccupant;

import java.util.Iterator;

public final class JumpScreen extends BaseScreen implements SectorListener {
    Widget auxButton;
    Widget autoTravelButton;
    Widget exitButton;
    Widget helpButton;
    /**
     * Set by onAdded when a ship of a child owner arrives and cleared by onTurnEnd; while true
     * onSector offers no scrapper button.
     */
    private boolean hostileNearby;
    JumpHud2 hud;
    /**
     * Chosen at touch-down so that the drag and touch-up of the same press go to the same
     * receiver, HUD panel or map, even if the pointer leaves the HUD.
     */
    private boolean hudTouched;
    Widget jumpButton;
    final StarMap starMap;
    /**
     * Set in onShow from needsIntro and checked by update once elapsed passes 1.8, so the intro
     * popup appears shortly after the screen opens.
     */
    private boolean mapLoading;
    /**
     * Running jump path effects built from sector logs; while any remain, update skips the hud
     * update and defers the route refresh.
     */
    private Array<JumpPathEffect> markers;
    /**
     * Requests the one-time refresh in update (links, camera, visited marks, hostile scan); it
     * waits until no markers remain and elapsed exceeds 1.0.
     */
    private boolean routePending;
    /**
     * Set by markSectorPending and consumed by the next onShow, which then shows the ship's
     * current sector in the hud controller.
     */
    private boolean sectorPending;
    ShieldEffect hudController;
    Widget waitButton;
    Widget missionsButton;
    /**
     * Set by jumpToSelectedSector and cleared in onShow; update turns it into an onBack call on
     * the next frame.
     */
    boolean restartPending;
    static Rectangle transparent = new Rectangle(0F, 0F, 0F, 0F);
    TravelPlan route;
    /**
     * Counts onShow calls, including those made through onResume.
     */
    int enterCount;
    /**
     * Read by the hostile scan in update to decide on note 797, then cleared there and in onHide.
     */
    boolean alerted;
    /**
     * Cleared in onShow and set by the scan in update; while set, the wait button is not added and
     * onSector offers no scrapper.
     */
    boolean hostileSighted;
    private Color overlayColor;
    /**
     * Last sector passed to onSector; null after onShow, so the camera returns to the ship's own
     * sector until something is selected.
     */
    JumpSector targetSector;
    /**
     * Starts at 1.0 on show and grows by frame time in both render and update; the route refresh
     * needs more than 1.0 and the intro check more than 1.8.
     */
    float elapsed;
    float offsetX;
    float offsetY;
    /**
     * Passed to scan2 as both margins, so the scan covers 400 units on each axis around the ship's
     * sector.
     */
    float mapMargin = 400.0f;

    // Jumps to the sector selected on the map if it is within jump distance
    static void jumpToSelectedSector(JumpScreen screen) {
        // Nothing happens when no sector is selected, when the selection is the current sector, or
        // when it lies beyond the squared FTL range.
        JumpSector selected = screen.starMap.getSelectedSector();
        if (selected != null) {
            JumpSector current = GameState.getActiveShip().getJumpSector();
            if (selected != current
                && isWithinRange(current, selected, GameState.getActiveShip().getMotor().getFtlRange())) {
                // Set before the jump so the next update closes the screen through onBack.
                screen.restartPending = true;
                GameState.instance.travelToSector(selected);
            }
        }
    }

    // A wait makes the next update refresh the route and the buttons once a second has passed
    static void setWaiting(JumpScreen screen, boolean waiting) {
        screen.routePending = waiting;
    }

    // Uses the scrapper of the player ship, or else of the first fleet ship that has one available
    static void useScrapper(JumpScreen screen) {
        // Only one scrapper is used per call: the player ship's if available, else the first
        // BasicShip follower whose scrapper is available; other follower types are skipped.
        if (GameState.getActiveShip().getScrapper().isAvailable()) {
            GameState.getActiveShip().getScrapper().use();
        } else {
            Array<SpaceShip> fleet = GameState.getActiveShip().getFollowers();
            if (fleet != null) {
                for (SpaceShip member : fleet) {
                    if (member instanceof BasicShip && ((BasicShip) member).getScrapper().isAvailable()) {
                        ((BasicShip) member).getScrapper().use();
                        break;
                    }
                }
            }
        }
        // Note 955 is shown on every call, whether or not a scrapper was found.
        GameState.showTextNote(955, null);
        // Only the player ship's own scrapper decides whether the aux button is removed; an
        // available follower scrapper does not keep it.
        if (!GameState.getActiveShip().getScrapper().isAvailable()) {
            screen.removeActorFromStack(screen.auxButton);
        }
        // Re-shows the selected sector so the hud controller reflects the used scrapper.
        screen.hudController.showSector(screen.targetSector);
    }
   
    public JumpScreen(StarMap starMap) {
        this.starMap =  starMap;
        // Registers this screen so map selections arrive in onSector.
        starMap.setSelectionListener(this);
        // Black at 50% alpha, faded to clear by the top and bottom bands in render.
        overlayColor = new Color(0, 0, 0, 0.50f);
        markers = new Array<JumpPathEffect>();
        // Makes the first update after construction run the route refresh.
        routePending =  true;
        hudController=  new  ShieldEffect(this);
    }

    @Override
    public final void onBack() {
        // While a child screen is shown, back presses its noButton actor if it has one, which
        // answers the dialog instead of closing it; otherwise the transition is popped.
        if (this.transitioning) {
            for (Widget actor : childScreen.getStage().getActors()) {
                if (("noButton".equals(actor.name))) {
                    actor.getClickListener().clicked();
                    return;
                }
            }
            popTransition();
        } else {
            // Process any pending updates before closing
            while(hudController.getPooled().size() > 0){
                hudController.update(0.016F);
            }
            GameState.setMapOpen(false);
            exit();
        }
       

    }

    @Override
    protected final void onHide() {
        // Cleared so a later show does not inherit a pending alert.
        alerted =  false;
    }

    @Override
    public final void render() {
        elapsed += Gdx.graphics.getDeltaTime();
        SpriteBatch batch = renderer.begin();
        // Draw order is map with markers, gradient bands, hud, then stage actors, so the HUD and
        // buttons sit on top of the darkened edges.
        starMap.draw(batch, markers, hudController);
        batch.end();
        // Blending lets the half-transparent overlay darken the map instead of covering it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        renderer.shapes.useBatchTransform();
        // Each band is 20% of the screen height; with a height of 720 that is 144 pixels at the
        // bottom and 144 at the top.
        float height = Settings2.height * 0.2F;

        // The bottom band runs from the overlay color at the screen edge to clear; the top band on
        // the next line is the same gradient reversed.
        renderer.shapes.fillGradientRect(0.0f,  Settings2.screenOffsetY,  Settings2.width, height, overlayColor, Color.CLEAR);
        renderer.shapes.fillGradientRect(0.0f,  Settings2.height - height  + Settings2.screenOffsetY,  Settings2.width, height, Color.CLEAR, overlayColor);
           
        renderer.shapes.end();
        batch.begin();
        hud.draw(batch);
        
        drawActors();
            
        // Resets the batch tint to white before the batch ends.
        batch.setPackedColor(PartGroup.WHITE_BITS);
        renderer.batch.end();
    }

    @Override
    protected final void onShow() {
        // The hud controller is reset and activated again on every show, including shows triggered
        // by onResume.
        hudController.reset();
        hudController.activate();
        // Starting at 1.0 lets the first update pass the elapsed > 1.0 gate and refresh the route
        // at once.
        elapsed = 1.0f;
        enterCount++;
        hostileSighted = false;
        restartPending = false;
        // The stage is emptied so the buttons built below are the only actors; each show replaces
        // every button field.
        getStage().clear(); 
        // Buttons and map background come from a copy of the jumpScreen bone animation.
        BoneAnimation animation = Game.audio.getBoneAnimation("jumpScreen", false).copy();    
        float x2 =  Settings2.halfWidth;
        float x = x2 +  Settings2.screenOffsetX;
        float y =  Settings2.screenOffsetY;
        // Fullscreen centres a 1280 by 720 layout; on a 1920 by 1080 screen offsetX is 640,
        // offsetY is 180, and the background sits at x 1280 and y screenOffsetY + 180.
        if (JumpGame.fullscreen) {
            offsetX = Settings2.width - 1280;
            offsetY = ( Settings2.height - 720)/2;
            x = 640 + offsetX;
            y += offsetY;
        }
   
        Bone mapBg = animation.getData();
        mapBg.setPosition(x, y);
        mapBg.applyCurrentKeyframe();
        
        starMap.onResize();
        
        starMap.setBackground(mapBg.getTimeline("bg"));
        starMap.setOverlay(Game.audio.getAnimation("fogOfWar", false));
        
        // Buttons are bones of the animation looked up by short names; help, missions, jump, aux
        // and exit are put on the stage here, while auto-travel and wait are added later by
        // onSector and update.
        helpButton = animation.getBone("h");       
        
        helpButton.setClickListener(new BackButtonListener(this));
        addActorToStack(helpButton);
        
        missionsButton = animation.getBone("m");
        missionsButton.setClickListener(new ExitButtonClick(this));
        addActorToStack(missionsButton);
        
        jumpButton = animation.getBone("j");
        jumpButton.setClickListener(new ConditionalActionClick(this));
        addActorToStack(jumpButton);
        autoTravelButton = animation.getBone("a");
        autoTravelButton.setClickListener(new ScrapShipClick(this));
        waitButton = animation.getBone("w");
        waitButton.setClickListener(new WaitClick(this));
        auxButton = animation.getBone("s");
        auxButton.setClickListener(new AuxButtonClick(this));
        addActorToStack(auxButton);
      
        exitButton = animation.getBone("c");
        exitButton.setClickListener(new CloseClick(this));
        // The leg bone is detached from the map background and given to the HUD, which is an
        // ActionMenu in editor mode and a JumpHud2 otherwise.
        Bone location = mapBg.findBone("leg");
        mapBg.removeChild(location);
        if (JumpGame.editorMode){
            hud =  new  ActionMenu(this,  location);
        } else {
            hud =  new  JumpHud2(this,  location);
        }
        hud.startSlide(true);
        // the radars' occupant icons built before the first hud (which sets SectorRadar's icon animations) hold none:
        // rescanned here, before the first draw (update rescans only once the path markers are done)
        recenterMapOnCurrent();
        addActorToStack(exitButton);
        
        // Clearing the target sends the route refresh camera to the ship's own sector.
        targetSector =  null;
        routePending =  true;
        JumpSector ourSector = GameState.getActiveShip().getJumpSector();
        if (ourSector != null) {
            this.starMap.setCameraTarget(ourSector);
            this.starMap.revealSector(ourSector);
        }
        
        // Force nonvisible
        helpButton.setPosition2(10000, 0);
        exitButton.setPosition2(10000, 0);
        missionsButton.setPosition2(10000, 0);
        autoTravelButton.setPosition2(10000, 0);
        jumpButton.setPosition2(10000, 0);
        waitButton.setPosition2(10000, 0);
        auxButton.setPosition2(10000, 0);
        // A sector marked pending before this show is displayed now that the hud controller has
        // been reset.
        if (sectorPending) {
            JumpSector activeSector = GameState.getActiveShip().getJumpSector();
            hudController.showSector(activeSector);
            sectorPending =  false;
        }
        // Only a map that reports needing an intro arms the delayed intro check in update.
        mapLoading =  this.starMap.needsIntro();
    }
   
    public final void recenterMap() {
        JumpSector sector = GameState.getActiveShip().getJumpSector();
        // Scans the map with the 400-unit margin on both axes around the active ship's current
        // sector; recenterMapOnCurrent below does the same.
        starMap.scan2(mapMargin, mapMargin, sector);
    }

    protected final void recenterMapOnCurrent() {
        JumpSector sector = GameState.getActiveShip().getJumpSector();
        starMap.scan2(mapMargin, mapMargin, sector);
    }

    @Override
    protected final void onDialogResult(boolean visible, int steps) {
    }
   
    public final Drawable getHighlightable(JumpHighlightable target) {
        Drawable output = null;
        // Legend maps to the HUD itself, Lines to a fresh drawable created by the star map.
        switch (target) {
        case Legend:
            output = hud;
            break;
        case Lines:
            output = starMap.createScreen();
            break;
        }
        return output;
    }

    @Override
    public final void hide() {

    }

    @Override
    protected final void onMouseMoved(int x, int y) {
        // Mouse moves are passed on only when the HUD's active panel accepts input.
        super.onMouseMoved(x, y);
        if (hud.activePanel instanceof InputListener){
            InputListener input = (InputListener)hud.activePanel;
            input.mouseMoved(x, y);
        }
    }

    @Override
    protected final void onTouchDown(float x, float y, int pointer, int button) {
        // A press over a HUD button belongs to the HUD panel; any other press goes to the map.
        if (hud.isOverButton(x, y)) {
            hudTouched = true;
            if (hud.activePanel instanceof InputListener){
                InputListener input = (InputListener)hud.activePanel;
                input.touchDown(x, y, pointer, button);
            }
        } else {
            hudTouched = false;
            starMap.touchDown(x, y, pointer, button);
        }
    }

    @Override
    protected final void onTouchDragged(float x, float y, int pointer) {
        if (hudTouched) {
            if (hud.activePanel instanceof InputListener){
                ((InputListener)hud.activePanel).touchDragged(x, y, pointer);
            }
        } else {
            this.starMap.touchDragged(x, y, pointer);
        }
    }

    @Override
    protected final void onTouchUp(float x, float y, int pointer, int button) {
        if (hudTouched) {
            if (hud.activePanel instanceof InputListener){
                ((InputListener)hud.activePanel).touchUp(x, y, pointer, button);
            }
        } else {
            // The map gets touch-up only while the stage does not report a touch, so releasing on
            // a stage button does not also act on the map.
            if (!getStage().isTouched()) {
                this.starMap.touchUp(x, y, pointer, button);
            }
        }
    }

    @Override
    public final void scrolled(int amount) {
        super.scrolled(amount);
        if (hud.activePanel instanceof InputListener){
            InputListener input = (InputListener)hud.activePanel;
            input.scrolled(amount);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After resizing the map, onResume reruns onShow, which rebuilds every button and the HUD
        // from scratch.
        if (this.starMap != null) {
            this.starMap.onResize();
        }
        onShow();
    }
   
    @Override
    protected final void update(float delta) {
        // Frame time is capped at 0.033 s, so a 0.1 s hitch advances everything by 0.033 s only.
        if (delta > 0.033F) {
            delta = 0.033F;
        }
       
        elapsed += delta;
        if (JumpGame.editorMode){
            // Editor panning speed is 1 plus twice the motor speed; a motor speed of 3 pans 7
            // units per update for each held arrow key.
            float movementSpeed = 1 + (GameState.instance.getActiveShip().getMotor().getSpeed() * 2);
            if(DesktopHud.JumpKeys.Left.isPressed()){
                this.starMap.onPan(-movementSpeed, 0);
            }
            if(DesktopHud.JumpKeys.Right.isPressed()){
                this.starMap.onPan(movementSpeed, 0);
            }
            if(DesktopHud.JumpKeys.Up.isPressed()){
                this.starMap.onPan(0, movementSpeed);
            }
            if(DesktopHud.JumpKeys.Down.isPressed()){
                this.starMap.onPan(0, -movementSpeed);
            }   
        }
        this.starMap.update(delta);
        // The HUD is updated only when no path markers are running.
        if (markers.size == 0) {
            this.hud.update(delta);
        }
       
        // The flag set by a jump closes the screen here, one frame after the jump started.
        if (this.restartPending) {
            this.restartPending =  false;
            onBack();
        }
       
        // Finished markers are removed through the iterator while the others keep animating.
        Iterator<JumpPathEffect> markerIterator = markers.iterator();
        while (markerIterator.hasNext()) {
            JumpPathEffect statusEffect = markerIterator.next();
            statusEffect.update(delta);
            if (statusEffect.isFinished()) {
                markerIterator.remove();
            }
        }
        hudController.update(delta);
        // The intro check runs once, about 0.8 s after show since elapsed starts at 1.0; the
        // popup's flag is true while the saved game's map count is below 3.
        if (mapLoading && elapsed > 1.8F) {
            mapLoading = false;
            if (this.starMap.needsIntro()) {
                ScreenRequest child = StarMap.createConfirmPopup(new KeyConfirmListener(this), ((JumpGame.saveGame.getGame().mapCount) < 3));
                // Posting the screen change runs it on the render thread after the current frame
                // instead of during update.
                Gdx.app.postRunnable(new ScreenSetTask(this, child));
            }
        }
       
        if ((markers.size == 0) && routePending && (elapsed > 1.0F)) {
            recenterMapOnCurrent();

            JumpSector ourSector = GameState.getActiveShip().getJumpSector();
            // The FTL distance is rounded before conversion, so 4.6 becomes 5 and the links use
            // the squared pixel range for 5.
            int initialFuel = Math.round(GameState.getActiveShip().getMotor().getFtlDistance());
            starMap.rebuildLinks(Motor.toPixelsSquared(initialFuel));
            if (targetSector ==  null) {
                starMap.setCameraTarget(ourSector);
            } else {
                starMap.setCameraTarget(targetSector);
            }
           
            starMap.markVisited();
            hud.refreshShips();

        // Check for alert
            boolean wasAlerted =  alerted;
            JumpSector scanSector = GameState.getActiveShip().getJumpSector();
            // A ship counts as sighted when its owner differs from the player's, is a child of the
            // player's owner, and the ship is not jumping out of the sector.
            for (SpaceShip ship : scanSector.getContent().getShips()) {
                if ((ship.owner != GameState.getActiveShip().owner)
                    && GameState.getActiveShip().owner.containsChild(ship.owner)
                    && !scanSector.getContent().isShipJumping(ship)) {
                    hostileSighted =  true;
                    break;
                }
            }
            if(hostileSighted && wasAlerted){
                GameState.showTextNote(797, new StaleCloseListener(this));
            }
            alerted =  false;
           
            // The wait button appears only when nothing was sighted, the ship's jumpable sector is
            // the selected target; with targetSector null after onShow, a selection is needed
            // first.
            if (!hostileSighted
                && targetSector == GameState.getActiveShip().getJumpSector() &&
                GameState.getActiveShip().getJumpSector().getType().isJumpable()){            
                this.addActorToStack(this.waitButton);
            }
            // Clearing the flag makes the refresh run once until updateSectors, resetView or
            // onShow request another.
            routePending =  false;
        }
    }

    public final Widget getButton(JumpScreenButtons button) {
        Widget output = null;
   
        // Returns the widget stored for the enum value; before the first onShow every field is
        // null.
        switch (button) {
        case AuxButton:
            output = auxButton;
            break;
        case Exit:
            output = exitButton;
            break;
        case Help:
            output = helpButton;
            break;
        case AutoTravel:
            output = autoTravelButton;
            break;
        case Jump:
            output = jumpButton;
            break;
        case Wait:
            output = waitButton;
            break;
        case Missions:
            output = missionsButton;
            break;
        }
        return output;
    }

    @Override
    public final void onSector(JumpSector sector) {
       
       
        JumpSector ourSector = GameState.getActiveShip().getJumpSector();
        float jumpDistance = GameState.getActiveShip().getMotor().getFtlRange();
        // Links from a previous selection are removed before linking the new sector to neighbours
        // within jump range.
        this.starMap.removeTemporaryLinks();
       
        this.starMap.connectNearby(sector, jumpDistance);
        // Jump, aux and auto-travel buttons are taken down on every selection and only the
        // matching case below puts them back.
        this.removeActorFromStack(jumpButton);
        if (sector == ourSector) {
            addActorToStack(waitButton);
        } else {
            removeActorFromStack(waitButton);
        }
       
        this.removeActorFromStack(this.auxButton);
        this.removeActorFromStack(this.autoTravelButton);
        if (sector == ourSector) {
            boolean  scrapperFound =  false;   
            // With a hostile nearby or sighted the scrapper search is skipped and no aux button is
            // shown for the own sector.
            if (!hostileNearby && !hostileSighted) {
                scrapperFound = GameState.getActiveShip().getScrapper().isAvailable();
                if(!scrapperFound){
                    Array<SpaceShip> fleet = GameState.getActiveShip().getFollowers();
                    if(fleet != null){
                        for(SpaceShip member : fleet){
                            if(member instanceof BasicShip){
                                // The flag is overwritten for each BasicShip and the loop stops at
                                // the first available scrapper, so it ends true only when one was
                                // found.
                                scrapperFound = ((BasicShip)member).getScrapper().isAvailable();
                                if(scrapperFound){
                                    break;
                                }
                            }
                        }
                    }
                }
            }
           
            if(scrapperFound){
                this.addActorToStack(this.auxButton);
               
                if (!JumpGame.editorMode){
                    this.auxButton.setClickListener(new AuxTouchClick(this));
                } else
                // the PC build's aux button (the distress label) does nothing on the own sector
                auxButton.setClickListener(new NoOpClickListener(this));
            }
        }
        // Check if the destination is within jump distance
        else if (JumpScreen.isWithinRange(ourSector, sector, jumpDistance)) {
            this.addActorToStack(this.jumpButton);
            auxButton.setAttachment(new EmptyLayer(this));
            // The empty attachment draws nothing; the click goes to ExitClickListener.
            auxButton.setClickListener(new ExitClickListener(this));
        }
        else {
            // With fog enabled, the route planner only sees sectors not hidden by fog, so a target
            // behind fog can yield no route.
            Array<JumpSector> sectors2 = this.starMap.getSectors();
            if (this.starMap.isFogEnabled()) {
                sectors2 = new Array<JumpSector>();
                for (JumpSector debugSector : this.starMap.getSectors()) {
                    if (!this.starMap.isHiddenByFog(debugSector)) {
                        sectors2.add(debugSector);
                    }
                }
            }
            // Generate the route to the target
            route = TravelPlan.createPlan(ourSector, sector, sectors2, GameState.getActiveShip().getMotor().getFtlDistance());
            if (route.isFound()) {
                JumpSector sector2 = null;
                // Links are highlighted between consecutive route sectors; the first call has a
                // null start, and the current sector is not marked selected.
                for (JumpSector sector3 : route) {
                    if (sector3 != this.starMap.getCurrentSector()) {
                        sector3.setSelected(true);
                    }
                    this.starMap.highlightLink(sector2, sector3);
                    sector2 = sector3;
                }
                // Auto-travel is offered only when the planner found a route.
                this.addActorToStack(this.autoTravelButton);
            }
        }
        // The HUD gets the distance converted back from squared pixels to motor units.
        this.hud.selectSector(sector, Motor.fromPixelsSquared(ourSector.getPos().dst2(sector.getPos())));
        // The select sound plays only when the selection changes, not when the same sector is
        // picked again.
        if (this.targetSector != sector) {
            this.targetSector = sector;
            GameSounds$GameSound.MapSelect.play();
        }
    }

    public final void markSectorPending() {
        sectorPending = true;
    }

    private static boolean isWithinRange(JumpSector start, JumpSector target, float fuel_distance) {
        // Squared distance is compared with the range, so the range must be squared too: from
        // (0,0) to (30,40) dst2 is 2500, inside for a range of 2500 but outside for 2499.
        return !(start.getPos().dst2(target.getPos()) > fuel_distance);
    }

    public final void onAdded(SpaceShip ship) {
        // Uses the same owner test as the scan in update, without the jumping check.
        if ((ship.owner != GameState.getActiveShip().owner)
            && GameState.getActiveShip().owner.containsChild(ship.owner)) {
            hostileNearby =  true;
        }
    }

    public final void onTurnEnd() {
        hostileNearby =  false;
    }
   
    public final void updateSectors() {
        // Rebuilds the markers from every sector's jump log and requests a route refresh, which
        // waits until the new markers finish.
        markers.clear();
        routePending =  true;
        for (JumpSector sector: starMap.getSectors()) {
            Array<JumpLogEntry> logEntries = sector.getContent().getLog();
           
            for (JumpLogEntry entry2 : logEntries) {
                boolean addNew = true;
                for (JumpPathEffect pe : markers){
                    // An entry merges into a marker on the same from and to sectors when the
                    // occupant types match, or when one is Friendly and the other Player; any
                    // other combination adds a separate marker.
                    if ((pe.pair.fromSector == entry2.fromSector)
                        && (pe.pair.toSector == entry2.toSector)){
                       
                        if ( pe.pair.occupantType == entry2.occupantType ){
                            pe.restart();
                            addNew =  false;
                        }
                        else if((pe.pair.occupantType == SectorOccupant.OccupantType.Friendly)
                            && (entry2.occupantType == SectorOccupant.OccupantType.Player)){
                            // A Player entry on a Friendly marker restarts it and recolors it with
                            // the radar's player color; a Friendly entry on a Player marker keeps
                            // the player look.
                            pe.restart();
                            pe.setColor(new Color(SectorRadar.playerColor));
                            addNew =  false;
                        }
                        else if ((pe.pair.occupantType == SectorOccupant.OccupantType.Player)
                            && (entry2.occupantType == SectorOccupant.OccupantType.Friendly)){
                            pe.restart();
                            addNew =  false;
                        }
                    }
                }
               
                if(addNew){
                    markers.add(new JumpPathEffect(entry2));
                }
            }
            // Each sector's log is cleared after reading, so each entry produces at most one
            // marker.
            logEntries.clear();
           
        }

        for (Object marker : markers){
        }
    }
   
    public final void resetView() {
        // Drops running markers so the route refresh can run on the next update after elapsed
        // passes 1.0.
        routePending =  true;
        markers.clear();
    }

    public final int pendingCount() {
        // Number of path markers still animating; zero lets the hud update and route refresh run.
        return markers.size;
    }
   
    @Override
    public final void mouseMoved(int x, int y) {
        // Hover handling runs only in editor mode; outside it the super call is skipped too.
        if (JumpGame.editorMode){
            MouseCursor.CursorType cursor = MouseCursor.CursorType.Normal;
            // Every sector view's hover flag is cleared before the one under the pointer is set,
            // so at most one is highlighted.
            for (JumpSector sector : this.starMap.getSectors()) {
                if (sector instanceof SectorView){
                    SectorView view = (SectorView)sector;
                    view.setMouseOver(false);
                }
            }
            JumpSector selected = this.starMap.sectorAt(x, y);
            if (selected != null){
                if (selected instanceof SectorView){
                    SectorView view = (SectorView)selected;
                    view.setMouseOver(true);
                    cursor = MouseCursor.CursorType.OnButton;
                }
            }
            
            if (hud.activePanel instanceof InputListener){
                if (hud.activePanel instanceof SectorInfoPanel){
                    // The tooltip is cleared on each move over a sector info panel and shown again
                    // with text 1495 only while its sector map reports a button under the pointer.
                    DesktopHud.instance.getCursor().showTooltip(null, 0, 0);
                    SectorInfoPanel panel = (SectorInfoPanel)hud.activePanel;
                    if (panel.sectorMap !=  null){
                        MouseCursor.CursorType other = panel.sectorMap.cursorAt(x, y);
                        if (other == MouseCursor.CursorType.OnButton){
                            MouseCursor mouseCursor = DesktopHud.instance.getCursor();
                            mouseCursor.showTooltip(Texts.numberToText(1495),  x,  y);
                            cursor = other;
                        }
                    }
                }
            }
            DesktopHud.instance.getCursor().setCursor(cursor, false);
            super.mouseMoved(x, y);
        }
    }

    /**
     * Targets getHighlightable can resolve to a drawable.
     */
    public  enum JumpHighlightable{
        Legend,
        Lines,
    }

    /**
     * Keys getButton resolves to the widgets built in onShow.
     */
    public enum JumpScreenButtons {
        Help,
        Exit,
        Jump,
        AuxButton,
        Wait,
        Missions,
        AutoTravel
    }
}
