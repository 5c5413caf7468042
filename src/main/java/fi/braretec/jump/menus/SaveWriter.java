/*
 * Write-only stream handler that serializes the global save game into the cloud upload stream
 * through a 1024-byte buffer and marks the screen confirmed; reading does nothing.
 */
package fi.braretec.jump.menus;

import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.shared.Services.StreamHandler;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class SaveWriter implements StreamHandler {
    final CloudSaveTask task;

    SaveWriter(CloudSaveTask t) {
        this.task = t;
    }

    @Override
    public void writeStream(OutputStream os) {
        BufferedOutputStream bs = new BufferedOutputStream(os, 1024);
        int game = JumpGame.saveGame.game;
        SaveGame.Game g = JumpGame.saveGame.getGame();
        // The slot index and current game are captured first because resetGames runs before
        // serializing. Both are put back after the write and after confirmed is set.
        JumpGame.saveGame.resetGames();
        fi.braretec.framework.persistence.SaveGame.save(JumpGame.saveGame, bs);
        this.task.screen.confirmed = true;
        JumpGame.saveGame.game = game;
        JumpGame.saveGame.setCurrentGame(g);
    }

    @Override
    public void readStream(InputStream is) {
    }
}
