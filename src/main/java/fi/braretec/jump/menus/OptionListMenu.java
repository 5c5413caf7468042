/*
 * Shows a dialog with a scrollable list of option entries in a narrow left panel. A wider right
 * panel shows the label of whichever entry was last passed to setSelectedOption. open must run
 * before render, update or any input handler, because it creates the panels and the list they use.
 * Each input event goes first to the base dialog handling, which keeps its button working, and
 * then to the list, which scrolls and receives item touches.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.txts.Texts;

public final class OptionListMenu extends Dialog {
    private BitmapFont basicFont;
    BitmapFont titleFont;
    private float lineHeight;
    private NinePatchFrame mainPanel;
    private NinePatchFrame sidePanel;
    private MenuTextItem selectedOption;
    private ScrollList optionList;
    private Color tint;

    public OptionListMenu() {
        super("yesButton", null, null);
        this.basicFont = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
        this.lineHeight = JumpGame.texts.getFontSize(Texts.Font.Basic).y;
        this.titleFont = JumpGame.texts.getDefaultFont(Texts.Font.Title);
        // The tint decoded from the shared palette colour is applied only to the selected entry's
        // text in render.
        this.tint = Bone.decodeColor(ColorPalette.packedColor);
    }

    public final void setSelectedOption(MenuTextItem menuTextItem) {
        this.selectedOption = menuTextItem;
    }

    @Override
    public final void open(String text, int callbackId) {
        super.open(text, callbackId);
        this.mainPanel = Game.audio.getNinePatch("topicBox9");
        this.sidePanel = Game.audio.getNinePatch("topicBox9");
        float offsetX;
        float offsetY;
        // In fullscreen the fixed 1280 by 720 layout is shifted to the centre of the screen. For
        // example, a half width of 960 gives offsetX 320.
        if (JumpGame.fullscreen) {
            offsetX = Settings2.halfWidth - 640.0F;
            offsetY = (Settings2.height - 720) / 2;
        } else {
            offsetY = 0.0F;
            offsetX = 0.0F;
        }

        // In editor mode the default yes button is replaced by a close label that reuses the same
        // click listener, so clicking it does what the yes button did.
        if (JumpGame.editorMode) {
            this.removeActorFromStack(this.yesButton);
            TextLabel closeButton = new TextLabel(700.0F, 200.0F, "CancelButtonPC");
            closeButton.setIcon(Game.audio.getAnimation("closeIconPC", false));
            closeButton.setText("close");
            closeButton.setClickListener(this.yesButton.getClickListener());
            this.yesButton = closeButton;
            this.addActorToStack(this.yesButton);
        }

        float panelY = 360.0F + offsetY;
        this.mainPanel.setFrameSize(600.0F, 600.0F);
        // Before offsets, the main panel spans x 455 to 1055 and y 60 to 660.
        this.mainPanel.setOffsetF(offsetX + 755.0F, panelY);
        this.sidePanel.setFrameSize(250.0F, 600.0F);
        // The side panel sits 10 units left of the main panel. Its centre is 755 - 300 - 125 - 10
        // = 320, so it spans x 195 to 445.
        this.sidePanel.setOffsetF(this.mainPanel.getOffsetX() - this.mainPanel.getFrameWidth() / 2.0F - this.sidePanel.getFrameWidth() / 2.0F - 10.0F, panelY);
        this.yesButton.setPosition2(640.0F + offsetY, offsetY + 20.0F);
        // The view and content rectangles both start 4 units in from the side panel's bottom-left
        // corner and measure 242 by 562. Inside the 250 by 600 panel this leaves 4 units on the
        // left, right and bottom and 34 at the top.
        this.optionList = new ScrollList(new Rectangle(this.sidePanel.getOffsetX() - 125.0F + 4.0F, this.sidePanel.getOffsetY() - 300.0F + 4.0F, 242.0F, 562.0F), new Rectangle(this.sidePanel.getOffsetX() - 125.0F + 4.0F, this.sidePanel.getOffsetY() - 300.0F + 4.0F, 242.0F, 562.0F), Mode.Vertical, FillStrategy.FromTop);
        this.optionList.setScaleLimit(false, 1.0F);
        this.optionList.setSpacing(250.0F, 50.0F);
        this.optionList.setPadding(0.0F, 10.0F);
        this.optionList.setPosition(this.sidePanel.getOffsetX() - 125.0F + 4.0F, this.sidePanel.getOffsetY() - 300.0F + 4.0F);
        // A new list is built on every open, so entries never pile up across reopenings. Each
        // entry takes two text ids resolved through Texts.numberToText.
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1344), Texts.numberToText(1351)));
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1345), Texts.numberToText(1352)));
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1346), Texts.numberToText(1353)));
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1347), Texts.numberToText(1354)));
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1348), Texts.numberToText(1355)));
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1349), Texts.numberToText(1356)));
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1350), Texts.numberToText(1357)));
        this.optionList.addItem(new MenuTextItem(this, Texts.numberToText(1361), Texts.numberToText(1362)));
    }

    @Override
    public final void render() {
        this.renderer.clear(0.9F);
        SpriteBatch batch = this.renderer.begin();
        batch.setPackedColor(ColorPalette.packedColor);
        this.mainPanel.draw(batch);
        this.sidePanel.draw(batch);
        this.optionList.draw(batch);
        // The main panel stays empty until an entry has been selected.
        if (this.selectedOption != null) {
            this.basicFont.setColor(this.tint);
            // The text starts 5% of the panel width in from the left edge and 40 units below the
            // top. It is wrapped and left-aligned to 90% of the panel width.
            this.basicFont.draw(batch, this.selectedOption.label, this.mainPanel.getOffsetX() - this.mainPanel.getFrameWidth() * 0.9F / 2.0F, this.mainPanel.getOffsetY() + this.mainPanel.getFrameHeight() / 2.0F - 40.0F, this.mainPanel.getFrameWidth() * 0.9F, 8, true);
        }

        // Actors, including the yes or close button, are drawn in the same batch after the panels
        // and list, so they appear on top.
        super.drawActors();
        this.renderer.batch.end();
    }

    @Override
    protected final void update(float delta) {
        // The list is updated after the dialog each frame so its scrolling keeps moving.
        super.update(delta);
        this.optionList.update(delta);
    }

    @Override
    public final void onTouchDown(float x, float y, int pointer, int button) {
        // The base dialog sees the touch first, then the list gets the same event unchanged.
        super.onTouchDown(x, y, pointer, button);
        this.optionList.touchDown(x, y, pointer, button);
    }

    @Override
    protected final void onTouchDragged(float x, float y, int pointer) {
        super.onTouchDragged(x, y, pointer);
        this.optionList.touchDragged(x, y, pointer);
    }

    @Override
    protected final void onTouchUp(float x, float y, int pointer, int button) {
        super.onTouchUp(x, y, pointer, button);
        this.optionList.touchUp(x, y, pointer, button);
    }

    @Override
    protected final void onMouseMoved(int x, int y) {
        super.onMouseMoved(x, y);
        this.optionList.mouseMoved(x, y);
    }

    @Override
    protected final void onScrolled(int cameraAmountX) {
        super.onScrolled(cameraAmountX);
        this.optionList.scrolled(cameraAmountX);
    }
}
