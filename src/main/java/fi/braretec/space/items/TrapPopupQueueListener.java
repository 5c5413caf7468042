/*
 * When a popup is queued, asks the game state to skip with true, whichever popup it was.
 */
package fi.braretec.space.items;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.PopupListener;
import fi.braretec.jump.GameState;

final class TrapPopupQueueListener implements PopupListener {
    @Override
    public final void popupQueued(BaseScreen popup) {
        GameState.instance.requestSkip(true);
    }
}
