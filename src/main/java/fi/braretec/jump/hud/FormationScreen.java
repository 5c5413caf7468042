/*
 * Runs the formation screen, where the player buys escort ships from a scrolling list and drags
 * formation slots to set where each escort holds station around the player ship. onShow rebuilds
 * the list from the unlock registry, creates a fresh slot manager, puts the player ship in slot 0
 * and maps living escorts with a pending PursuitAi into the following slots. Touch handlers drag
 * one slot at a time, while update, every 0.05 s, pulls stray slots back and spreads overlapping
 * ones apart. At most one ConfirmPopup holds a buy or sell question, and clearSelection drops it.
 * onHide writes the selected slot's anchor back to the save game and updates each slot's AI.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.ai.State;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.TiledBackground;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Element;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollBar;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.MouseCursor;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.UiLibrary;
import fi.braretec.jump.UnlockRegistry;
import fi.braretec.jump.ai.JumpAI;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Maps;
import fi.braretec.jump.menus.ShipInfoMenu;
import fi.braretec.jump.menus.ShipListItem;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.ShieldBar;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.utils.TaskRunner;

import java.util.Iterator;
import fi.braretec.jump.data.Maps$TriggerType;

public final class FormationScreen extends BaseScreen
{
    public enum FormationButton { Exit, BuyShip }
    public enum FormationHighlightable { ShipStats, BuyQ }

    /**
     * Packed float color built once from a fixed int; used as the batch tint for the topic box and
     * ship list and handed to the popup and stats panel.
     */
    float highlightColor;
    private TiledBackground radarBackground;
    private FrameAnimation raceSymbol;

    private FrameAnimation background;
    private CurrencyHud formationDisplay;
    FormationSlotManager slots;

    private BitmapFont font;
    private String label;
    private float labelX;
    private float labelY;

    private ScrollList shipList;
    private NinePatchFrame topicBox;

    private Widget exitButton;

    private Widget sellButton;

    ShipInfoMenu statsPanel;

    /**
     * Set by onBack; update sees it on the next frame, closes the formation and exits, so the
     * screen never exits from inside an input callback.
     */
    boolean pendingReset;
    /**
     * While true, update calls clearSelection, which closes any popup and resets this flag; onShow
     * and buyShip set it.
     */
    boolean dirty;
    int centerX;
    private int centerY;
    private Color backgroundColor;
    /**
     * Layout offsets that center the fixed 1280x720 layout in fullscreen; both stay 0 otherwise.
     */
    float offsetY;

    private float offsetX;
    /**
     * Same center as bounds but inset by 25 on every side.
     */
    Rectangle innerBounds;

    ConfirmPopup popup;
    BasicShip selectedShip;

    ShipListItem selectedItem;
    /**
     * Anchor of the selected slot (the player ship), loaded from the save game in onShow and
     * written back in onHide; each escort's pursuit is set up relative to it.
     */
    private float savedX;
    private float savedY;

    /**
     * Drag and spread area, 700x600 around the formation center; set in onShow, so input and
     * update need onShow to have run first.
     */
    private Rectangle bounds;
    private float dragX, dragY;

    /**
     * Slot grabbed by the last touch-down inside bounds; null when no drag is active, and update
     * only spreads slots while it is null.
     */
    private FormationItem draggedSlot;

    /**
     * Shared 0.05 s ticker handed to every list item and advanced in update.
     */
    private TaskRunner ticker;
    private float elapsed;
    public FormationScreen()
    {
        this.highlightColor = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211)).toFloatBits();
        this.raceSymbol = Game.audio.getAnimation("racesymbol1",true);
        this.background = Game.audio.getAnimation("formationBG1",true);
        if(JumpGame.editorMode)
        {
            this.background = Game.audio.getAnimation("formationBG1pc",true);
        }
        this.ticker = new TaskRunner(0.05f);
        // Example: if halfWidth is 960, offsetX is 320, so the 1280-wide layout starts 320 px in
        // and sits centered.
        if(JumpGame.fullscreen)
        {
            this.offsetX = Settings2.halfWidth - 640f;
            this.offsetY = (Settings2.height - 720)/2;
        }
        float listX = 60+this.offsetX;
        float listY = 50+this.offsetY;
        Rectangle rect = new Rectangle(5+listX,listY,220,600);
        Rectangle overlay = new Rectangle(listX,listY,230,600);
        this.shipList = new ScrollList(rect,overlay,ScrollList.Mode.Vertical, ScrollList.FillStrategy.FromTop);
        this.shipList.resetOffset(0f,0f);
        this.shipList.setPosition(listX,listY);
        this.shipList.setPadding(20f, 20f);
        this.shipList.setSpacing(150, 150);
        this.shipList.setScaleLimit(false, 0.95f);
        this.shipList.setScrollSpeed(1.7f);
        this.topicBox = Game.audio.getNinePatch("topicBox9");
        this.topicBox.setFrameSize(250,657);
        this.topicBox.setOffsetF(this.shipList.getCenterX(), this.shipList.getCenterY()+17);

        this.exitButton = new Widget(0,0,"exitButton");
        this.exitButton.setClickListener(new FormationCloseListener(this));
        this.addActorToStack(this.exitButton);

        this.sellButton = new Widget(0,0,"sellButton");
        this.sellButton.setClickListener(new FormationBackListener(this));
        this.addActorToStack(this.sellButton);

        // The desktop build swaps both buttons for text labels that reuse the original click
        // listeners. Each old widget is removed from the actor stack first, so only the
        // replacement draws and takes input.
        if(JumpGame.editorMode)
        {
            ScrollBar scrollbar = UiLibrary.createScrollbar(this.shipList,this,false);
            scrollbar.setOffset(scrollbar.getOffsetX()-1,scrollbar.getOffsetY());
            this.shipList.setSpacing(150, 75);

            removeActorFromStack(exitButton);
            TextLabel closeButton = new TextLabel(700,200,"CancelButtonPC");
            closeButton.setIcon(Game.audio.getAnimation("closeIconPC",false));
            closeButton.setText("close");
            closeButton.setClickListener(this.exitButton.getClickListener());
            exitButton = closeButton;
            addActorToStack(exitButton);

            removeActorFromStack(sellButton);
            TextLabel sellShip = new TextLabel(700,200,"CancelButtonPC");
            sellShip.setIcon(Game.audio.getAnimation("shipselectIconPC", false));
            sellShip.setText("sell");
            sellShip.setClickListener(this.sellButton.getClickListener());
            sellButton = sellShip;
            addActorToStack(sellButton);
        }
        this.statsPanel = new ShipInfoMenu();
    }

    /**
     * Opens the buy question for a list item. A locked item gets text 910 and a removed Yes
     * button. With no empty slot left, Yes is also removed and text 941 is shown unless the lock
     * message was already set. Otherwise the text is 785. Unlocked items show their getSlot value
     * beside the scrap icon, and that value is the price buyShip later charges. Clearing
     * selectedShip marks the popup as a purchase rather than a sale.
     */
    void showBuyPopup(ShipListItem item)
    {
        if(item.getShip() == null) return;
        this.selectedShip = null;
        this.selectedItem = item;
        this.statsPanel.setAlpha(highlightColor);
        this.statsPanel.setShip(item.getShip());
        this.statsPanel.setPosition(centerX, 480 + this.offsetY);
        this.statsPanel.setVisible(false);
        // Hides the buttons of any popup still open before replacing it, so old Yes or No widgets
        // stop taking clicks.
        if(this.popup != null) this.popup.hideButtons();
        this.popup = new ConfirmPopup(this, new FormationConfirmCallback(this), Texts.Font.Basic);
        this.popup.setAlpha(highlightColor);
        String message = null;
        if(item.isLocked())
        {
            message = JumpGame.texts.numberToText(910);
            this.popup.disableYes(true);
            removeActorFromStack(this.popup.getYesButton());
            this.popup.setRightNumber(-1,"lockIcon",0,-20);
        }
        // Counts the empty slots; zero means a purchase would have nowhere to place the ship.
        int freeSlots = 0;
        for(FormationItem i : this.slots.slots)
        {
            if(i.ship == null) freeSlots++;
        }
        if(freeSlots == 0)
        {
            removeActorFromStack(this.popup.getYesButton());
            this.popup.disableYes(true);
            if(message == null) message = JumpGame.texts.numberToText(941);
        }else if(message == null){
            message = JumpGame.texts.numberToText(785);
        }
        if(JumpGame.editorMode && !item.isLocked())
        {
            this.popup.setRightNumber(this.selectedItem.getSlot(),"ScrapIconPC",this.popup.box.getFrameWidth()/2 - 100, 67);
        }else if(!item.isLocked()){
            this.popup.setRightNumber(this.selectedItem.getSlot(),"scrapIcon",-50,-20);
        }
        this.popup.layout((float) centerX, 180 + this.offsetY);
        if(JumpGame.editorMode)
        {
            this.popup.layout(this.statsPanel.getHeight(), 200 + this.offsetY);
        }
        this.popup.setMessage(message);
        if(JumpGame.editorMode)
        {
            this.popup.setOffset(-232,62);
        }else{
            this.popup.centerMessage();
        }
        GameState.instance.starMap.triggerShipEvent(Maps$TriggerType.onReinforceStatsOpen, GameState.getActiveShip());
    }

    public ShipInfoMenu getStatsPanel()
    {
        return statsPanel;
    }

    /**
     * Opens the sell question for the first highlighted slot whose ship is neither selected nor
     * permanent. The selected player ship in slot 0 is never offered. The popup shows the ship's
     * sell value and upgrade count, and the removal callback receives both along with the ship and
     * its slot. The break stops the search after the first match.
     */
    protected final void selectShipForUpgrade()
    {
        for(FormationItem i : this.slots.slots)
        {
            if(i.highlighted && i.ship != null && i.selected == false && i.ship.isPermanent() == false)
            {
                this.selectedShip = i.ship;
                if(this.selectedShip == null) continue;
                final BasicShip ship = this.selectedShip;
                final int scrapCost = i.ship.getInfoPanel().getSellValue();
                final int upgradeCost = i.ship.getInventory().getUpgradeCount();
                if(this.popup != null) this.popup.hideButtons();
                this.popup = new ConfirmPopup(this, new ShipRemovalCallback(this, scrapCost, upgradeCost, ship, i), Texts.Font.Basic);
                this.popup.setAlpha(highlightColor);
                String cost = JumpGame.texts.numberToText(994);
                if(JumpGame.editorMode)
                {
                    this.popup.setRightNumber(scrapCost,"ScrapIconPC",this.popup.box.getFrameWidth()/2 - 200, 67);
                    this.popup.setLeftNumber(upgradeCost,"upgradePointsIconPc",this.popup.box.getFrameWidth()/2 - 100, 67);
                }else{
                    this.popup.setRightNumber(scrapCost,"scrapIcon",-60,-20);
                    this.popup.setLeftNumber(upgradeCost,"upgradePointsIcon",40,-20);
                }

                this.popup.layout((float) centerX, 180 + this.offsetY);
                this.popup.setMessage(cost);
                if(JumpGame.editorMode)
                {
                    this.popup.setOffset(-232,62);
                }else{
                    this.popup.centerMessage();
                }
                this.statsPanel.setShip(this.selectedShip);
                this.statsPanel.setVisible(false);
                this.statsPanel.setPosition(centerX, 480 + this.offsetY);
                this.statsPanel.setAlpha(highlightColor);
                if(JumpGame.editorMode)
                {
                    this.popup.layout(this.statsPanel.getHeight(), this.offsetY + 200);
                    Widget b = this.popup.getYesButton();
                    if(b instanceof TextLabel)
                    {
                        final TextLabel label = (TextLabel)b;
                        label.setText("sell");
                    }
                }
                break;
            }
        }
    }

    /**
     * Defers the close through pendingReset when no transition is running; during a transition it
     * pops the transition instead.
     */
    @Override
    public final void onBack()
    {
        if(!this.transitioning)
        {
            this.pendingReset = true;
        }else{
            popTransition();
        }
    }
    /**
     * Must be called before the first render, which draws the given hud without a null check.
     */
    public void setRadar(CurrencyHud formation)
    {
        this.formationDisplay = formation;
    }
    @Override
    protected final void onHide()
    {
        // Copies the anchor of the selected slot, which onShow makes slot 0, so every escort's AI
        // is rebuilt relative to the player's current position.
        for(FormationItem i : this.slots.slots)
        {
            if(i.selected)
            {
                this.savedX = i.anchorX;
                this.savedY = i.anchorY;
                break;
            }
        }
        for(FormationItem i : this.slots.slots)
        {
            FormationItem.updateFormationAi(i, this.savedX, this.savedY);
        }
        // Persists the player anchor so the next onShow restores it into slot 0.
        SaveGame.Game p = JumpGame.saveGame.getGame();
        p.px = this.savedX;
        p.py = this.savedY;
        JumpAI.refreshEscorts();
        this.selectedShip = null;
        this.shipList.getLayout().clearItems();
    }
    /**
     * Draw order sets the layering: the radar backdrop appears only outside fullscreen, then the
     * background and currency hud, then the tinted list and its frame, and the stats panel in
     * white. While a popup is open it is drawn in place of the formation slots.
     */
    @Override
    public final void render()
    {
        SpriteBatch batch = this.renderer.begin();
        if(!JumpGame.fullscreen) this.radarBackground.draw(batch);
        batch.setPackedColor(PartGroup.WHITE_BITS);
        this.background.draw(0,centerX,centerY,batch);
        this.formationDisplay.draw(batch);
        batch.setPackedColor(highlightColor);
        this.topicBox.draw(batch);
        this.shipList.draw(batch);
        batch.setPackedColor(PartGroup.WHITE_BITS);
        this.statsPanel.draw(batch);
        if(this.popup != null)
        {
            this.popup.draw(batch);
        } else{
            for(FormationItem i : this.slots.slots)
            {
                i.draw(batch);
            }
        }
        this.drawActors();
        this.font.setColor(Color.WHITE);
        this.font.draw(batch,this.label,this.labelX,this.labelY);
        batch.end();
    }

    /**
     * BuyShip reads the current popup's Yes button, so it may only be asked while a popup is open.
     */
    public final Widget getButton(FormationButton t)
    {
        switch(t)
        {
            case Exit:
                return this.exitButton;
            case BuyShip:
                return this.popup.getYesButton();
        }
        return null;
    }
    /**
     * BuyQ yields null while no popup is open.
     */
    public final Drawable getHighlightable(FormationHighlightable t)
    {
        switch(t)
        {
            case BuyQ:
                return this.popup;
            case ShipStats:
                return this.statsPanel;
        }
        return null;
    }

    /**
     * Linear search of the ship list by ship id; non-ShipListItem entries are skipped, and null
     * means no match.
     */
    public final Element findItem(String id)
    {
        for(LayoutItem i : this.shipList.getLayout())
        {
            if(!(i instanceof ShipListItem)) continue;
            ShipListItem item = (ShipListItem)i;
            if(item.getShipId().equals(id)) return item;
        }
        return null;
    }

    /**
     * Returns the shared GeometryUtils.tmp vector, so a caller must copy it before anything else
     * writes to that vector. Mode 1 gives x = 150 and mode 2 gives x = -150; any other mode gives
     * a random x from -150 to 149.
     */
    public static Vector2 spawnPosition(int mode)
    {
        if(mode == 1) GeometryUtils.tmp.x = 150;
        else if(mode == 2) GeometryUtils.tmp.x = -150;
        else
        {
            GeometryUtils.tmp.x = (Game.random.nextInt(300)) - 150;
            GeometryUtils.tmp.y = -Game.random.nextInt(300);
        }
        GeometryUtils.tmp.y = -150;
        return GeometryUtils.tmp;
    }

    /**
     * Rebuilds all per-visit state: the radar backdrop sized 100 px beyond the window, one list
     * item per unlockable id (locked when the save has not unlocked it), the title label above the
     * list, button positions, and a new slot manager. Example with zero offsets: the center is
     * (700, 350), bounds run from (350, 50) to (1050, 650), and innerBounds from (375, 75) to
     * (1025, 625).
     */
    @Override
    protected final void onShow()
    {
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        this.radarBackground = new TiledBackground("radarBG1",w+100,h+100);
        this.radarBackground.setColor(ColorPalette.makeColor(4,29,77,255));
        this.shipList.getLayout().clearItems();
        this.selectedShip = null;
        for(String itemId : UnlockRegistry.getItemIds())
        {
            boolean locked = !JumpGame.saveGame.unlockables.isUnlocked(itemId);
            ShipData data = JumpDataParser.getLoadout(itemId);
            ShipListItem item = new FormationItemMenu(this,data,this.ticker,this.raceSymbol);
            item.disableAutoSelect();
            item.setLocked(locked);
            this.shipList.addItem(item);
        }
        this.font = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
        this.label = JumpGame.texts.getName("reinforcement");
        TextBounds b = TextBounds.measure(this.font,this.label);
        this.labelX = this.shipList.getCenterX() - b.width/2;
        this.labelY = this.shipList.getScrollY()+this.shipList.getHeight()+33;
        // Moves the label down by the font height so that it sits 33 px above the list's top edge.
        this.labelY -= JumpGame.texts.getFontSize(Texts.Font.Basic).y;

        this.dirty = true;
        this.pendingReset = false;

        this.sellButton.setLooping(true);
        this.sellButton.setPosition2((this.offsetX+1180), Settings2.screenOffsetY+240+this.offsetY);
        this.exitButton.setPosition2((this.offsetX+1180), Settings2.screenOffsetY+100+this.offsetY);
        if(JumpGame.editorMode)
        {
            this.exitButton.setPosition2((this.offsetX+1180), this.shipList.getScrollY());
            this.sellButton.setPosition2(this.exitButton.getX(),this.exitButton.getY()+100);
            this.shipList.getOverlay().addToScreen(this);
        }
        this.slots = new FormationSlotManager(this);

        int x = (int)(700 + this.offsetX);
        int y = (int)(350 + this.offsetY);
        for(FormationItem i : this.slots.slots)
        {
            i.setOffset(x,y);
        }

        this.bounds = new Rectangle(x-350,y-300,700,600);
        this.innerBounds = new Rectangle(x-325,y-275,650,550);
        this.backgroundColor = new Color(0.1f, 0.3f, 0.3f, 1);
        this.centerX = x;
        this.centerY = y;

        BasicShip p = GameState.getActiveShip();
        this.slots.slotAt(0).setShip(p);//the first formation slot is always the player ship.
        this.slots.slotAt(0).selected = true;
        SaveGame.Game sg = JumpGame.saveGame.getGame();
        this.savedX = sg.px;
        this.savedY = sg.py;
        this.slots.slotAt(0).anchorX = this.savedX;
        this.slots.slotAt(0).anchorY = this.savedY;
        this.slots.slotAt(0).updatePosition();

        // Escorts with no health are removed from the follower array through the iterator while it
        // loops. Only followers whose pending AI is a PursuitAi take a slot, filled in order from
        // slot 1.
        Array<SpaceShip> escorts = p.getFollowers();
        if(escorts != null)//add escorts to rest of slots
        {
            int escortIndex = 1;
            Iterator<SpaceShip> array = escorts.iterator();
            while (array.hasNext()) {
                SpaceShip f = array.next();
                if (f.getHealth() <= 0) {
                    array.remove();
                    continue;
                }

                State<SpaceShip> pending = f.getPendingAi();
                if (pending instanceof PursuitAi)
                {
                    FormationItem slot = this.slots.slotAt(escortIndex);
                    PursuitAi follow = (PursuitAi)pending;
                    BasicShip fship = (BasicShip)f;
                    float x2 = follow.getOwnerX();
                    float y2 = follow.getOwnerY();
                    ShipAiState ai = fship.getAiScript();
                    // A patrolling escort keeps its patrol point as its anchor. Otherwise the
                    // pursuit offset is used only when both coordinates are nonzero; if not, the
                    // slot keeps its default anchor.
                    if(ai != null && ai.isPatrolling())
                    {
                        x2 = ai.getPatrolX();
                        y2 = ai.getPatrolY();
                        slot.anchorX = x2;
                        slot.anchorY = y2;
                    }else if(x2 != 0 && y2 != 0)
                    {
                        slot.anchorX = x2;
                        slot.anchorY = y2;
                    }
                    slot.updatePosition();
                    follow.pursue(p, slot.anchorX, slot.anchorY, this.savedX, this.savedY);
                    follow.setPursuing(SideRegistry.useCustomSides);
                    slot.setShip(fship);
                    escortIndex++;
                }
            }
        }
        // Starts with no slot highlighted, so selectShipForUpgrade finds nothing until a slot is
        // touched.
        for(FormationItem i : this.slots.slots) i.setHighlighted(false);
    }
    @Override
    protected final void onDialogResult(boolean focus, int id)
    {

    }
    @Override
    public final void hide()
    {

    }
    /**
     * Inside bounds, each slot under the touch is highlighted and all others are cleared. If boxes
     * overlap at that point, the last one in slot order becomes the dragged slot. Touches outside
     * bounds leave highlights and the drag untouched.
     */
    @Override
    protected final void onTouchDown(float x, float y, int pointer, int button)
    {
        this.shipList.touchDown(x,y,pointer,button);
        if(this.bounds.contains(x,y))
        {
            for(FormationItem i : this.slots.slots)
            {
                if(i.box.containsPoint(x,y))
                {
                    this.draggedSlot = i;
                    this.dragX = x;
                    this.dragY = y;
                    i.setHighlighted(true);
                } else{
                    i.setHighlighted(false);
                }
            }
        }

    }

    @Override
    protected final void onScrolled(int amount)
    {
        if(this.shipList.isPointInView(this.mouseX, this.mouseY)) shipList.scrolled(amount);
    }

    @Override
    protected final void onTouchDragged(float x, float y, int pointer)
    {
        this.shipList.touchDragged(x,y,pointer);
        if(this.draggedSlot != null)
        {
            // dragX and dragY advance even when the move is refused, so refused motion is dropped
            // rather than stored up for later.
            final float dx = x - this.dragX;
            final float dy = y - this.dragY;
            this.dragX = x;
            this.dragY = y;
            float nx = this.draggedSlot.drawX+dx;
            float ny = this.draggedSlot.drawY+dy;
            if(this.bounds.contains(nx,ny))
            {
                // try the full move first, then only vertical, then only horizontal
                float tryX = dx;
                float tryY = dy;
                for(int i = 0; i < 3; i++)
                {
                    if(this.draggedSlot.pushFormation(this.draggedSlot.drawX+tryX, this.draggedSlot.drawY+tryY, tryX, tryY, 0))
                    {
                        this.draggedSlot.moveBy(this.draggedSlot.drawX+tryX, this.draggedSlot.drawY+tryY);
                        break;
                    }
                    // Example with dx = 4 and dy = -3: the tries are (4, -3), then (0, -3), then
                    // (4, 0). The first one that pushFormation accepts is applied.
                    tryX = (i == 0) ? 0 : tryX;
                    if(i == 1)
                    {
                        tryX = dx;
                        tryY = 0;
                    }
                }
            }
        }

    }

    @Override
    protected final void onTouchUp(float x, float y, int pointer, int button)
    {
        this.shipList.touchUp(x,y,pointer,button);
        this.draggedSlot = null;
    }

    /**
     * The grab cursor is set only on desktop, only outside the list, and only while the stats
     * panel is visible, which is when no popup is open.
     */
    @Override
    protected final void onMouseMoved(int x, int y)
    {
        super.onMouseMoved(x,y);
        this.shipList.mouseMoved(x,y);
        if(!JumpGame.editorMode || this.shipList.isPointInView(x, y) || this.statsPanel.isVisible() == false) return;
        MouseCursor.CursorType t = MouseCursor.CursorType.Normal;
        for(FormationItem i : this.slots.slots)
        {
            if(i.box.containsPoint(x,y))
            {
                t = MouseCursor.CursorType.Grab;
            }
        }
        DesktopHud.instance.getCursor().setCursor(t, false);
    }

    /**
     * Charges the selected item's getSlot value in shields. With enough shields, the new ship goes
     * into the first empty slot: it is added to the sector, given a shield bar and a PursuitAi
     * aimed at that slot's anchor around the player, activated with an emptied inventory, and
     * registered as an entity before the price is deducted. Short of shields, the popup shows text
     * 938 and stays open.
     */
    protected final void buyShip()
    {
        if(this.selectedItem == null) return;
        final int price = this.selectedItem.getSlot();
        final ShipInventory inv = GameState.getActiveShip().getInventory();
        if(inv.getShieldCount() >= price)
        {
            this.dirty = true;
            BasicShip p = selectedItem.createShip();
            // Closes the popup before placing the ship; dirty also closes it again on the next
            // update.
            this.clearSelection();
            for(FormationItem i : this.slots.slots)
            {
                if(i.ship == null)
                {
                    i.setShip(p);
                    GameState.getActiveShip().getJumpSector().getContent().addShip(p,true);
                    p.setOverlay(new ShieldBar(p));
                    PursuitAi follow = new PursuitAi(p);
                    p.setPendingAi(follow);
                    follow.pursue(GameState.getActiveShip(), i.anchorX, i.anchorY, this.savedX, this.savedY);
                    follow.setPursuing(SideRegistry.useCustomSides);
                    p.setActive(true);
                    p.getInventory().clearItems();
                    GameState.instance.addEntity((SpaceShip)p);
                    inv.addShields(-price);
                    break;
                }
            }
        } else{
            this.popup.setMessage(JumpGame.texts.numberToText(938));
        }
    }

    @Override
    protected final void update(float delta)
    {
        // Runs the close that onBack requested; the flag is cleared before exit so it fires only
        // once.
        if(this.pendingReset)
        {
            GameState.setFormationOpen(false);
            this.pendingReset = false;
            this.exit();
        }
        this.elapsed+=delta;
        if(this.elapsed > 0.05f && this.draggedSlot == null)
        {
            this.elapsed = 0;
            // pull stray slots back inside and push overlapping slots apart
            for(int i = 0; i < this.slots.slots.size; i++)
            {
                final FormationItem a = this.slots.slots.get(i);
                // The selected player slot is never moved by the spreading.
                if(a.selected) continue;
                if(this.bounds.contains(a.box.getOffsetX(), a.box.getOffsetY()) == false)
                {
                    // moveBy takes a target position, as the drag code passes drawX+dx. A slot
                    // whose center leaves bounds is sent to the center of bounds.
                    a.moveBy((float) this.centerX, (float) this.centerY);
                } else{
                    for(int e = 0; e < this.slots.slots.size; e++)
                    {
                        final FormationItem  b = this.slots.slots.get(e);
                        if(a == b) continue;
                        // Each overlapping pair steps a by a random offset of up to 10 px on each
                        // axis. The sign is chosen from whether shifting b by that offset would
                        // bring b closer to a, so a mostly moves away from b.
                        if(a.box.overlaps(b.box))
                        {
                            final float change_x = Game.random.nextFloat()*20-10;
                            final float change_y = Game.random.nextFloat()*20-10;
                            GeometryUtils.tmp.x = a.drawX;
                            GeometryUtils.tmp.y = a.drawY;
                            float distance = GeometryUtils.tmp.dst2(b.drawX, b.drawY);
                            if(GeometryUtils.tmp.dst2(b.drawX+change_x, b.drawY+change_y) < distance)
                            {
                                a.moveBy(a.drawX+change_x, a.drawY+change_y);
                            } else{
                                a.moveBy(a.drawX-change_x, a.drawY-change_y);
                            }
                        }
                    }
                }
            }
        }
        this.shipList.update(delta);
        this.ticker.update(delta);
        if(this.dirty)
        {
            this.clearSelection();
        }
    }
    /**
     * Closes the buy or sell question: shows the stats panel again, hides the popup's buttons,
     * unselects the list item and drops the popup, so the formation slots are drawn again.
     */
    void clearSelection()
    {
        this.statsPanel.setVisible(true);
        if(this.popup != null) this.popup.hideButtons();
        if(this.selectedItem != null) this.selectedItem.setSelected(false);
        this.selectedItem = null;
        this.popup = null;
        this.dirty = false;
    }

    /**
     * Resets the list's layout offset and advances it by one frame of about 1/60 s, so the new
     * offset takes effect at once.
     */
    public final void stepScroll()
    {
        this.shipList.resetLayoutOffset(0.0f,0.0f);
        this.shipList.update(0.016f);
    }

}
