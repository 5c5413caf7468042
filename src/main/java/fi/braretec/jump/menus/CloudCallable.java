/*
 * Callable that asks the screen's services to download file 1 and hands the returned stream to a
 * new LoadCallback.
 */
package fi.braretec.jump.menus;

import java.util.concurrent.Callable;

final class CloudCallable implements Callable {
    final CloudAccountScreen screen;

    CloudCallable(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public Object call() {
        return screen.services.downloadFile(1, new LoadCallback(this));
    }
}
