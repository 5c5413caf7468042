/*
 * Starts play from the menu. Random map state is reset first, and then the click either calls
 * disposeChild or switches the game to the "play" state.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.map.RandomMapStuff;

final class PlayListener implements ClickListener {
    final MainMenuScreen owner;

    PlayListener(final MainMenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public final void clicked() {
        RandomMapStuff.reset();
        // A new map in the save leads to disposeChild on the menu; otherwise the game changes to
        // the "play" state.
        if (JumpGame.saveGame.isNewMap()) {
            this.owner.disposeChild();
        }
        else {
            Game.getInstance().changeState("play");
        }
        GameSounds$GameSound.Button.play();
    }
}
