/*
 * Draws the menu's current language flag on top of the "flag" widget and does nothing on update.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.Attachment;

final class FlagAnimationListener implements Attachment {
    final MainMenuScreen owner;

    FlagAnimationListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void update(final float time) {
    }

    @Override
    public final void draw(final SpriteBatch batch, final float posX, final float posY) {
        // Resets the packed batch color to white so a tint left by earlier drawing does not carry
        // over onto the flag.
        batch.setPackedColor(PartGroup.WHITE_BITS);
        // Reads owner.flagIcon on every draw, so the flag swapped in by onShow or onDialogResult
        // shows up at once.
        this.owner.flagIcon.draw(0.0f, posX, posY, 0.8f, 0.0f, batch);
    }
}
