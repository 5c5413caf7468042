/*
 * Builds and draws a combined difficulty, ship and map selection screen on top of inherited
 * episode selection behaviour. onShow lays out four frames in a 1280 by 720 area shifted by the
 * screen offsets and fills a horizontal list with four difficulty entries. It adds continue and
 * cancel buttons and a ship preview that opens ship info when clicked. The selection and preview
 * overrides let the base class act first and then move its widgets into these frames. render draws
 * the frames, then the inherited content, then titles and ship stats.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.screen.ColorFader;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.ScrollList.FillStrategy;
import fi.braretec.framework.screen.ScrollList.Mode;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.EnemyMusic;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpAchievements.JumpLeaderboard;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipBuilder;

public final class ShipDifficultyMenu extends EpisodeSelectScreen {
    private NinePatchFrame difficultyPanel;
    private NinePatchFrame shipPanel;
    private NinePatchFrame detailPanel;
    private NinePatchFrame titlePanel;
    private ShipInfoMenu shipInfo = new ShipInfoMenu();

    @Override
    protected final void onShow() {
        EnemyMusic.playMenuMusic();
        // A default loadout name is filled in only when none is set, so an earlier choice survives
        // reopening the menu.
        if (GameState.instance.loadoutName == null) {
            GameState.instance.loadoutName = "161";
        }
        // A new random seed is drawn every time the menu is shown.
        seed = Game.random.nextLong();
        // startx and starty are the left edge and top of the 1280 by 720 area. The difficulty list
        // is 150 high, and its bottom edge sits 150 + 34 below the top.
        final float startx = this.offsetX + 5.0F;
        final float starty = 720.0F + this.offsetY;
        this.difficultyList = new ScrollList(new Rectangle(startx, starty - 150.0F - 34.0F, 1260.0F, 150.0F), new Rectangle(startx, starty - 150.0F - 34.0F, 1260.0F, 150.0F), Mode.Horizontal, FillStrategy.FromLeft);
        this.difficultyList.resetOffset(0.0F, 0.0F);
        this.difficultyList.setPosition(startx, starty - 150.0F - 34.0F);
        this.difficultyList.setPadding(5.0F, 0.0F);
        this.listWidth = 300.0F;
        this.listHeight = 150.0F;
        // Each difficulty entry gets a 300 by 150 slot.
        this.difficultyList.setSpacing(this.listWidth, this.listHeight);
        this.difficultyList.fling(15.0F, 0.0F);
        this.difficultyList.setScaleLimit(false, 0.95F);
        this.difficultyList.setScrollSpeed(1.7F);
        this.difficultyList.setInertiaEnabled(false);
        // All four frames come from the same nine-patch name and are sized separately below.
        this.difficultyPanel = Game.audio.getNinePatch("topic9Box");
        this.shipPanel = Game.audio.getNinePatch("topic9Box");
        this.detailPanel = Game.audio.getNinePatch("topic9Box");
        this.titlePanel = Game.audio.getNinePatch("topic9Box");
        this.difficultyPanel.setFrameSize(1270.0F, 189.0F);
        this.difficultyPanel.setOffsetF(640.0F + this.offsetX, starty - this.difficultyPanel.getFrameHeight() / 2.0F);
        this.titlePanel.setFrameSize(this.difficultyPanel.getFrameWidth(), 100.0F);
        this.titlePanel.setOffsetF(this.difficultyPanel.getOffsetX(), this.titlePanel.getFrameHeight() / 2.0F + this.offsetY);
        // The two middle panels take what remains of the 720 height: 720 - 189 - 100 - 10 = 421.
        float panelheight = 720.0F - this.difficultyPanel.getFrameHeight() - this.titlePanel.getFrameHeight() - 10.0F;
        this.shipPanel.setFrameSize(630.0F, panelheight);
        this.detailPanel.setFrameSize(630.0F, panelheight);
        // The difficulty frame's centre is 625.5 and its bottom is 531, so panelYCenter is 531 -
        // 210.5 - 5 = 315.5, before offsetY.
        float panelYCenter = this.difficultyPanel.getOffsetY() - this.difficultyPanel.getFrameHeight() / 2.0F - panelheight / 2.0F - 5.0F;
        // The ship panel spans x 5 to 635 and the detail panel x 645 to 1275, leaving a 10-unit
        // gap around the centre at 640.
        this.shipPanel.setOffsetF(630.0F - this.shipPanel.getFrameWidth() / 2.0F + this.offsetX + 5.0F, panelYCenter);
        this.detailPanel.setOffsetF(650.0F + this.detailPanel.getFrameWidth() / 2.0F + this.offsetX - 5.0F, panelYCenter);
        // Continue sits 100 right and cancel 100 left of the title bar's centre, both 13 below its
        // middle.
        TextLabel okButton = new TextLabel(this.titlePanel.getOffsetX() + 100.0F, this.titlePanel.getOffsetY() - 13, "OkButtonPC");
        okButton.setIcon(Game.audio.getAnimation("okIconPC", false));
        okButton.setText("continue");
        this.addActorToStack(okButton);
        okButton.setClickListener(new OkClickListener(this));
        TextLabel cancelButton = new TextLabel(this.titlePanel.getOffsetX() - 100.0F, this.titlePanel.getOffsetY() - 13, "CancelButtonPC");
        cancelButton.setText("cancel");
        cancelButton.setIcon(Game.audio.getAnimation("cancelIconPC", false));
        cancelButton.setClickListener(new CancelClickListener(this));
        this.addActorToStack(cancelButton);
        // Both selections are cleared, so a choice from an earlier visit does not carry over.
        // InfoClickListener depends on selectedMap being null until a map is picked.
        this.selectedDifficulty = null;
        this.selectedMap = null;
        this.fullCircleAnim = Game.audio.getAnimation("fullCircle", true);
        this.emptyCircleAnim = Game.audio.getAnimation("emptyCircle", true);
        this.selectorAnim = Game.audio.getAnimation("selector1", true);
        String training = Texts.numberToText(911);
        // The training entry shows progress text, and the other three show the best score from
        // their leaderboard. Each entry gets the next integer from 1 to 4 and its own graphic
        // name.
        SelectableEntry trainingEntry = new SelectableEntry(this, training, Font.Basic, 1, "difficulty0", this.trainingProgressText());
        this.difficultyList.addItem(trainingEntry);
        String easy = Texts.numberToText(912);
        SelectableEntry easyEntry = new SelectableEntry(this, easy, Font.Basic, 2, "difficulty1", JumpLeaderboard.Easy.getBestScore());
        this.difficultyList.addItem(easyEntry);
        String normal = Texts.numberToText(913);
        SelectableEntry normalEntry = new SelectableEntry(this, normal, Font.Basic, 3, "difficulty2", JumpLeaderboard.Normal.getBestScore());
        this.difficultyList.addItem(normalEntry);
        String hard = Texts.numberToText(914);
        SelectableEntry hardEntry = new SelectableEntry(this, hard, Font.Basic, 4, "difficulty3", JumpLeaderboard.Hard.getBestScore());
        this.difficultyList.addItem(hardEntry);
        // This thin font and its line height are used for the titles in render and for the
        // MenuListItem labels.
        this.font = JumpGame.texts.getDefaultFont(Font.Thin);
        this.lineHeight = JumpGame.texts.getFontSize(Font.Thin).y;

        // Step the list forward so it starts out scrolled into place
        for (int ii = 0; ii < 20; ++ii) {
            // Before anything is drawn, twenty steps of 0.016 seconds at an x velocity of -100
            // move the list, on top of the earlier fling.
            this.difficultyList.setVelocityX(-100.0F);
            this.difficultyList.update(0.016F);
        }

        this.raceSymbolAnim = Game.audio.getAnimation("racesymbol1", true);
        // The preview is centred in the ship panel and starts on the race symbol animation, which
        // plays once without looping.
        this.shipPreview = new Widget(this.shipPanel.getOffsetX(), this.shipPanel.getOffsetY(), this.raceSymbolAnim);
        boolean fullscreen = JumpGame.fullscreen;
        this.shipPreview.setLooping(false);
        this.addActorToStack(this.shipPreview);
        this.shipPreview.setClickListener(new InfoClickListener(this));
        this.shipPreview.setTint(1.0F, 1.0F, 1.0F, 1.0F);
        // The fader is both the preview's attachment and its completion listener, and it resets to
        // dark grey.
        ColorFader colorFader = new ColorFader(this.shipPreview, Color.WHITE);
        colorFader.setResetColor(new Color(0.2F, 0.2F, 0.2F, 1.0F));
        this.shipPreview.setAttachment(colorFader);
        this.shipPreview.completionListener = colorFader;
        // On first run training is preselected. Otherwise selectLastDifficulty makes the choice.
        if (Settings2.isFirstRun()) {
            this.selectDifficulty(trainingEntry);
        } else {
            this.selectLastDifficulty();
        }

    }

    @Override
    public final void selectDifficulty(SelectableEntry entry) {
        // The base selection runs first. Afterwards the leaderboard button is taken off the stack,
        // and the select-ship, dice and endless buttons are moved into this layout.
        super.selectDifficulty(entry);
        this.removeActorFromStack(JumpGame.saveGame.achieve.getLeaderboardButton());
        // The select-ship button goes 170 below the preview. The dice and endless buttons sit 110
        // in from the detail panel's left edge, with dice at its vertical centre and endless 80
        // lower.
        this.selectShipButton.setPosition2(this.shipPreview.getX(), this.shipPreview.getY() - 170.0F);
        float buttonX = this.detailPanel.getOffsetX() - this.detailPanel.getFrameWidth() / 2.0F + 110.0F;
        float buttonY = this.detailPanel.getOffsetY();
        this.diceButton.setPosition2(buttonX, buttonY);
        this.endlessButton.setPosition2(buttonX, buttonY - 80.0F);
    }

    @Override
    public final void selectMap(MenuListItem menuItem) {
        super.selectMap(menuItem);
        // Layout changes only when the base selection has left a minimap. The minimap is centred
        // 10% of the panel width right of the detail panel's centre, which is 63 units at width
        // 630.
        if (this.minimap != null) {
            float mapx = this.detailPanel.getOffsetX() + 0.1F * this.detailPanel.getFrameWidth();
            float mapy = this.detailPanel.getOffsetY();
            this.minimap.setPosition(mapx, mapy);
            this.mapList.setPosition(this.minimap.getX() - 280.0F, this.minimap.getY() - 200.0F);
            // The start and exit labels sit 50 units to either side of the minimap's centre, 25
            // below its bottom edge.
            float buttonY = this.minimap.getY() - this.minimap.getHeight() / 2.0F - 25.0F;
            this.exitLabel.x = this.minimap.getX() + 50.0F;
            this.exitLabel.y = buttonY;
            this.startLabel.x = this.minimap.getX() - 50.0F;
            this.startLabel.y = buttonY;
        }

    }

    @Override
    public final void render() {
        // The frames are drawn in their own batch pass, which ends before super.render, so the
        // inherited content appears over them. Titles and ship stats then go in a second pass on
        // top.
        SpriteBatch batch = this.renderer.begin();
        batch.setPackedColor(ColorPalette.packedColor);
        this.difficultyPanel.draw(batch);
        this.shipPanel.draw(batch);
        this.detailPanel.draw(batch);
        this.titlePanel.draw(batch);
        batch.end();
        super.render();
        SpriteBatch textBatch = this.renderer.begin();
        if (this.selectedMap != null) {
            // The selected map's anchorX is subtracted from the detail panel's centre x to place
            // its title just above the panel top.
            float titlex = this.detailPanel.getOffsetX() - this.selectedMap.anchorX;
            float titley = this.detailPanel.getOffsetY() + this.detailPanel.getFrameHeight() / 2.0F + this.lineHeight - 13.0F;
            this.font.draw(textBatch, this.selectedMap.title, titlex, titley);
        }

        // Each heading starts 50 left of its frame's centre and 13 below the frame's top edge.
        this.font.draw(textBatch, "Select difficulty", this.difficultyPanel.getOffsetX() - 50, this.difficultyPanel.getOffsetY() + this.difficultyPanel.getFrameHeight() / 2.0F - 13.0F);
        this.font.draw(textBatch, "Select ship", this.shipPanel.getOffsetX() - 50, this.shipPanel.getOffsetY() + this.shipPanel.getFrameHeight() / 2.0F - 13.0F);
        // Ship stats are drawn only once the inherited shipLabel exists.
        if (this.shipLabel != null) {
            this.shipInfo.draw(textBatch);
        }

        textBatch.end();
    }

    @Override
    protected final void updateShipPreview() {
        // After the base update, the current loadout is built into a human-side ship for the info
        // display, placed 80 right of and 20 below the preview.
        super.updateShipPreview();
        if (GameState.instance.loadoutName != null) {
            BasicShip ship = ShipBuilder.createShip(JumpDataParser.getLoadout(GameState.instance.loadoutName), SideRegistry.human);
            this.shipInfo.setShip(ship);
            this.shipInfo.setPosition(this.shipPreview.getX() + 80.0F, this.shipPreview.getY() - 20.0F);
            this.shipInfo.setVisible(false);
            this.shipInfo.disableBackground(false);
            // The preview widget is then removed from the actor stack it was added to in onShow.
            this.removeActorFromStack(this.shipPreview);
        }

    }
}
