package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;

/**
 * Signs in when signed out, otherwise shows achievements; assumes the play services object exists.
 */
final class GoogleAchievementsListener implements ClickListener {
    final MainMenuScreen owner;

    GoogleAchievementsListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        if (!JumpGame.saveGame.achieve.playServices.isEmpty()) {
            JumpGame.saveGame.achieve.playServices.clear();
        }
        else {
            JumpGame.saveGame.achieve.playServices.shuffle();
        }
        GameSounds$GameSound.Button.play();
    }
}
