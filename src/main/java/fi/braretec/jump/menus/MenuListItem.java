/*
 * Draws one numbered circle in the episode map list. The circle is filled when the item is pressed
 * or disabled and empty otherwise, with an optional selector mark and its 1-based index centred
 * above it. Position is kept relative to the list, and every graphic and the font come from the
 * owning screen.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.ColorPalette;

public final class MenuListItem {
    String title;
    float posX;
    float posY;
    public float anchorX;
    String text;
    boolean highlightOn;
    private boolean disabled;
    private boolean pressed;
    private float color;
    final EpisodeSelectScreen owner;
    private String label;
    private float halfLabelWidth;

    public MenuListItem(EpisodeSelectScreen owner, float x, float y, String text, int idx) {
        this.owner = owner;
        this.posX = x;
        this.posY = y;
        this.text = text;
        this.label = Integer.toString(idx);
        // Half the label width is cached here so draw can centre the number over the circle
        // without measuring it every frame.
        this.halfLabelWidth = TextBounds.measure(owner.font, this.label).width / 2.0F;
        this.color = ColorPalette.packedCyan(67, 222, 255, 255);
    }

    public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
        batch.setPackedColor(PartGroup.WHITE_BITS);
        if (this.pressed || this.disabled) {
            this.owner.fullCircleAnim.draw(0.0F, this.posX + offsetX, this.posY + offsetY, 1.0F, 0.0F, batch);
        } else {
            this.owner.emptyCircleAnim.draw(0.0F, this.posX + offsetX, this.posY + offsetY, 1.0F, 0.0F, batch);
        }

        if (this.highlightOn) {
            // The selector mark is drawn 6 units left of the circle and 1 unit higher.
            this.owner.selectorAnim.draw(0.0F, this.posX + offsetX - 6.0F, this.posY + offsetY + 1.0F, 1.0F, 0.0F, batch);
        }

        this.owner.font.setColor(Color.WHITE);
        // The number sits one line height plus 9 units above the item's y and is centred on its x
        // by the cached half width.
        this.owner.font.draw(batch, this.label, this.posX + offsetX - this.halfLabelWidth, this.posY + offsetY + this.owner.lineHeight + 9.0F);
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
