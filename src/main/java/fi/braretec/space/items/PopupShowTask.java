/*
 * Delayed task that keeps a screen request and, when executed, adds it to the base screen's
 * request queue.
 */
package fi.braretec.space.items;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.ScreenRequest;
import fi.braretec.utils.DelayedTask;

final class PopupShowTask implements DelayedTask {
    final ScreenRequest popup;

    PopupShowTask(ScreenRequest request) {
        this.popup = request;
    }

    @Override
    public final void execute() {
        BaseScreen.enqueueRequest(this.popup);
    }
}
