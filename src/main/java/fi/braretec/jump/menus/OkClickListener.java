/*
 * Handles the continue button on the ship and difficulty menu: it asks the menu to prepare the
 * selected map, then plays the button sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class OkClickListener implements ClickListener {
    final ShipDifficultyMenu menu;

    OkClickListener(ShipDifficultyMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void clicked() {
        this.menu.prepareSelectedMap();
        GameSounds$GameSound.Button.play();
    }
}
