/*
 * Opens a CreditsScreen as a child of the menu with dialog id -1, then plays the button click
 * sound.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class AboutListener implements ClickListener {
    final MainMenuScreen owner;

    AboutListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        final CreditsScreen about = new CreditsScreen();
        this.owner.pushScreen("", -1, about);
        GameSounds$GameSound.Button.play();
    }
}
