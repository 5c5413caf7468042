package fi.braretec.jump.menus;

import fi.braretec.framework.persistence.Serializer;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.shared.Services;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class SaveWriter implements Services.StreamHandler {
    final CloudSaveTask task;

    SaveWriter(CloudSaveTask t) {
        this.task = t;
    }

    @Override
    public void writeStream(OutputStream os) {
        BufferedOutputStream bs = new BufferedOutputStream(os, 1024);
        int game = JumpGame.saveGame.game;
        SaveGame.Game g = JumpGame.saveGame.getGame();
        JumpGame.saveGame.resetGames();
        Serializer.save(JumpGame.saveGame, bs);
        this.task.screen.notifySuccess(true);
        JumpGame.saveGame.game = game;
        JumpGame.saveGame.setCurrentGame(g);
    }

    @Override
    public void readStream(InputStream is) {
    }
}
