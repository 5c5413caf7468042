/*
 * Draws the upgrade screen's upgrade buttons in list order, then its title, if one is set, with
 * the screen's font and text colour. Every value it draws from is read from the screen on each
 * call, so changes to the screen show up on the next draw.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Drawable;

import java.util.Iterator;

public final class UpgradeDrawer implements Drawable {
    final UpgradeScreen screen;

    public UpgradeDrawer(UpgradeScreen upgradeScreen) {
        screen = upgradeScreen;
    }

    @Override
    public final void draw(SpriteBatch spriteBatch) {
        Iterator<UpgradeItemView> it = screen.upgradeButtons.iterator();
        while (it.hasNext()) {
            UpgradeItemView button = it.next();
            button.draw(spriteBatch);
        }
        // Without a title only the buttons are drawn. The title is drawn after them, so it sits on
        // top.
        if (screen.title != null) {
            screen.font.setColor(screen.upgradeTextColor);
            // The title's x is 950, minus the screen's title offset, plus its horizontal offset.
            // Its y is one font line height above the button row plus the right offset.
            screen.font.draw(spriteBatch, screen.title, 950.0f - screen.titleOffsetX + screen.xOffset, screen.buttonY + screen.rightOffset + screen.fontLineHeight);
        }
    }
}
