/*
 * Sets the desktop mouse cursor image and draws one tooltip near the pointer. The constructor
 * loads cursor data for every CursorType, gives OnButton the system hand cursor and starts on
 * Normal. setCursor changes the image only while the PcInput has no screen, and onCursorChanged
 * maps the framework's standard cursors onto these types. showTooltip places the text and a
 * nine-patch box beside the pointer, pulled back from the far screen edges; render draws them, and
 * onLocaleChanged reloads the tooltip font and line height.
 */
package fi.braretec.jump;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor.SystemCursor;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.LocaleListener;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.input.CursorChangeListener;
import fi.braretec.framework.input.CursorData;
import fi.braretec.framework.input.CursorManager;
import fi.braretec.framework.input.PcInput;
import fi.braretec.framework.input.PcInput$StandardCursor;
import fi.braretec.framework.input.Renderable;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.txts.Texts;

public final class MouseCursor implements LocaleListener, Renderable, CursorChangeListener {
    private PcInput input;
    private CursorData currentCursor;
    private boolean tooltipVisible, forced;
    private String tooltipText;
    private float tooltipX,tooltipY;
    private BitmapFont tooltipFont;
    /**
     * Decoded from ColorPalette.packedColor on the first render that shows a tooltip, then reused.
     */
    private Color tooltipColor;
    private float tooltipLineHeight;
    private NinePatchFrame tooltipBox;

    public MouseCursor(PcInput input) {
        this.input = input;
        for (CursorType type : CursorType.values()) {
            // Each enum constant is a single shared instance, so constructing another MouseCursor
            // reloads and replaces these cursors for every user of CursorType.
            type.cursor = CursorManager.loadCursor(type.path, type.hotspotX, type.hotspotY);
            if (type == CursorType.OnButton)
                type.cursor.systemCursor = SystemCursor.Hand;
        }
        currentCursor = CursorType.Normal.cursor;
        CursorManager.setCursor(currentCursor);
        tooltipFont = JumpGame.texts.getDefaultFont(Texts.Font.ToolTip);
        tooltipLineHeight = JumpGame.texts.getFontSize(Texts.Font.ToolTip).y;
        // Registers for locale changes so the tooltip font and line height follow the current
        // language.
        Game.getInstance().addLocaleListener(this);
        tooltipBox = Game.audio.getNinePatch("tooltip9Box");
    }
    public final void showTooltip(String text, float x, float y) {
        // A null text hides the tooltip; render checks only tooltipText.
        if (text == null) {
            tooltipVisible = false;
            tooltipText = null;
        } else {
            tooltipVisible = true;
            tooltipText = text;
            // The text starts 15 past the pointer on both axes, e.g. a pointer at (100, 200) gives
            // (115, 215).
            tooltipX = x + 15;
            tooltipY = y + 15;
            if (tooltipText != null) {
                // keep the tooltip inside the screen
                if (tooltipY > Settings2.height - 30)
                    tooltipY -= 70;
                TextBounds bounds = TextBounds.measure(tooltipFont, tooltipText);
                // On a 1280-wide screen with 200-wide text, an x above 1080 moves back by 260,
                // e.g. 1100 becomes 840, which puts the tooltip on the other side of the pointer.
                if (tooltipX > Settings2.width - bounds.width)
                    tooltipX -= (bounds.width + 60);
                // Centres the box on the text using the y from before it is raised by the text
                // height below; render then draws the text at tooltipY plus one line height.
                tooltipBox.setOffsetF(tooltipX + bounds.width / 2, tooltipY + bounds.height / 2 + tooltipLineHeight);
                tooltipY += bounds.height;
                // The box is 25 larger than the text on each axis, which leaves 12.5 of padding
                // per side around the centred text.
                tooltipBox.setFrameSize(bounds.width + 25, bounds.height + 25);
            }
        }
    }

    @Override
    public void render(SpriteBatch batch) {
        if (tooltipText != null) {
            // Tints the batch with the palette colour before the box is drawn.
            batch.setPackedColor(ColorPalette.packedColor);
            tooltipBox.draw(batch);
            if (tooltipColor == null) {
                tooltipColor = Bone.decodeColor(ColorPalette.packedColor);
            }
            tooltipFont.setColor(tooltipColor);
            tooltipFont.draw(batch, tooltipText, tooltipX, tooltipY + tooltipLineHeight);
        }
    }
    
    public final void setCursor(CursorType type, boolean force) {
        // While input.hasScreen() is true, the call does nothing at all, and force is not recorded
        // either.
        if (!input.hasScreen()) {
            forced = force;
            currentCursor = type.cursor;
            CursorManager.setCursorIfChanged(currentCursor);
        }
    }
    @Override
    public void onCursorChanged(PcInput$StandardCursor cursor) {
        // Only Normal and OnListItem are mapped, the latter to the OnButton hand cursor, and
        // neither is forced; other standard cursors keep the current image.
        if (cursor == PcInput$StandardCursor.Normal) {
            setCursor(CursorType.Normal, false);
        }
        else if (cursor == PcInput$StandardCursor.OnListItem) {
            setCursor(CursorType.OnButton, false);
        }
    }
    
    @Override
    public void onLocaleChanged() {
        tooltipFont = JumpGame.texts.getDefaultFont(Texts.Font.ToolTip);
        tooltipLineHeight = JumpGame.texts.getFontSize(Texts.Font.ToolTip).y;
    }

    /**
     * The hotspot defaults to (5, 5) unless one is given, as Grab does with (21, 21); cursor stays
     * null until MouseCursor's constructor fills it.
     */
    public enum CursorType {
        Normal("cursors/cursor1.png"), Push("cursors/cursorPush.png"), Grab("cursors/cursorGrabMove.png", 21, 21),
        GrabSmall("cursors/cursorSmallGrab.png"), Move("cursors/cursorMove.png"),
        OnButton("cursors/cursorOnButton.png"), Select("cursors/cursorSelect.png"),
        SelectPush("cursors/cursorSelectPush.png"), SelectPlus("cursors/cursorSelectPlus.png"),
        SelectPushPlus("cursors/cursorSelectPushPlus.png"), Target("cursors/cursorTarget.png"),
        SelectMinus("cursors/cursorSelectMinus.png"), SelectPushMinus("cursors/cursorSelectPushMinus.png"),
        AddWaypoint("cursors/cursorWaypoint.png");
        final String path;
        int hotspotX, hotspotY;
        CursorData cursor;

        CursorType(String path) {
            this(path, 5, 5);
        }
        CursorType(String path, int hotspotX, int hotspotY) {
            this.path = path;
            this.hotspotX = hotspotX;
            this.hotspotY = hotspotY;
        }
    }
}
