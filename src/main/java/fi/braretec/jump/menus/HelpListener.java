/*
 * When clicked, opens a LanguageScreen as a child of the menu with dialog id -1, then plays the
 * button click sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class HelpListener implements ClickListener {
    final MainMenuScreen owner;

    HelpListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        final LanguageScreen langScreen = new LanguageScreen();
        this.owner.pushScreen("", -1, langScreen);
        GameSounds$GameSound.Button.play();
    }
}
