/*
 * Toggle item for a cloud setting that replaces the inherited labels with fixed on and off button
 * keys.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.BooleanValue;
import fi.braretec.framework.screen.ToggleItem;

final class CloudToggleButton extends ToggleItem {
    final CloudAccountScreen screen;

    CloudToggleButton(CloudAccountScreen s, String text, BitmapFont f, ActorGroup c,
            BooleanValue v) {
        super(text, f, c, v);
        this.screen = s;
    }

    @Override
    public void buildLabels() {
        // The hover text names the opposite setting: while the toggle is on, hovering shows
        // "Setting off".
        this.onText = "onButtonPC";
        this.offText = "offButtonPC";
        this.onHoverText = "Setting off";
        this.offHoverText = "Setting on";
    }
}
