/*
 * Callable that logs in through the screen's services with the entered email and the shared
 * cloudSession, and returns whatever login gives back.
 */
package fi.braretec.jump.menus;

import java.util.concurrent.Callable;

final class CloudLoadCallable implements Callable {
    final CloudAccountScreen screen;

    CloudLoadCallable(CloudAccountScreen s) {
        this.screen = s;
    }

    @Override
    public Object call() {
        return this.screen.services.login(this.screen.email,
                CloudAccountScreen.cloudSession);
    }
}
