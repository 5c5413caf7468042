/*
 * Ends a run: clears the current game's data, sets its g field to 0 and saves. It then switches
 * the game to the "score" state and clears TransitionScreen's isTransitioning flag.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.jump.JumpGame;

final class ResetGameTask implements Runnable {
    final TransitionScreen screen;

    ResetGameTask(TransitionScreen t) {
        this.screen = t;
    }

    @Override
    public void run() {
        JumpGame.saveGame.getGame().setGameData(null);
        JumpGame.saveGame.getGame().g = 0;
        JumpGame.saveGame.save();
        Game.getInstance().changeState("score");
        if (TransitionScreen.isTransitioning) {
            TransitionScreen.isTransitioning = false;
        }
    }
}
