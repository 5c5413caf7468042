/*
 * Draws the menu's current play-services icon on top of the "google" widget and does nothing on
 * update.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.Attachment;

final class GoogleIconAnimationListener implements Attachment {
    final MainMenuScreen owner;

    GoogleIconAnimationListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void update(final float time) {
    }

    @Override
    public final void draw(final SpriteBatch batch, final float posX, final float posY) {
        // Resets the batch color to white before drawing; googleIcon is read on every draw because
        // hide() may replace it each frame.
        batch.setPackedColor(PartGroup.WHITE_BITS);
        this.owner.googleIcon.draw(0.0f, posX, posY, 1.0f, 0.0f, batch);
    }
}
