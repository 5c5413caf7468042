package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpAchievements;
import fi.braretec.jump.JumpGame;

/**
 * Signs in when signed out, otherwise shows achievements; a platform without Play games (no play services object,
 * the desktop) only plays the button sound, as the menu's other uses of the services do nothing there.
 */
final class GoogleAchievementsListener implements ClickListener {
    final MainMenuScreen owner;

    GoogleAchievementsListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        if (JumpAchievements.playServices == null) {
            // no Play games on this platform
        }
        else if (!JumpGame.saveGame.achieve.playServices.isEmpty()) {
            JumpGame.saveGame.achieve.playServices.clear();
        }
        else {
            JumpGame.saveGame.achieve.playServices.shuffle();
        }
        GameSounds$GameSound.Button.play();
    }
}
