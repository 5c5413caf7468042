/*
 * Handles the cancel button on the ship and difficulty menu: it tells the menu to go back, then
 * plays the close sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class CancelClickListener implements ClickListener {
    final ShipDifficultyMenu menu;

    CancelClickListener(ShipDifficultyMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void clicked() {
        this.menu.onBack();
        GameSounds$GameSound.Close.play();
    }
}
