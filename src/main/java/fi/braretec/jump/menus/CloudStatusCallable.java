/*
 * Callable that returns the item list from the screen's cloud services when it is called.
 */
package fi.braretec.jump.menus;

import java.util.concurrent.Callable;

final class CloudStatusCallable implements Callable {
    final CloudAccountScreen screen;

    CloudStatusCallable(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public Object call() {
        return screen.services.listItems();
    }
}
