/*
 * Applies a downloaded save tree to the global save game on the application thread. It keeps the
 * player's current game and selected slot, then refreshes unlocks for the loaded level and marks
 * the screen confirmed.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.utils.XmlNode;

final class LoadTask implements Runnable {
    final LoadCallback callback;
    final XmlNode xmlRoot;

    LoadTask(LoadCallback c, XmlNode n) {
        this.callback = c;
        this.xmlRoot = n;
    }

    @Override
    public void run() {
        // The current game is captured before resetGames and the slot index just after it.
        // loadObject then fills saveGame from the tree, and both values are put back afterwards.
        SaveGame.Game g = JumpGame.saveGame.getGame();
        JumpGame.saveGame.resetGames();
        int game = JumpGame.saveGame.game;
        fi.braretec.framework.persistence.SaveGame.loadObject(JumpGame.saveGame, xmlRoot);
        JumpGame.saveGame.setGame(game);
        JumpGame.saveGame.setCurrentGame(g);
        JumpGame.saveGame.unlockables.updateUnlocks(JumpGame.saveGame.level);
        this.callback.callback.screen.confirmed = true;
    }
}
