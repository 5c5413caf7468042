/*
 * Callable that registers an account with the screen's email and the given password. It saves the
 * password through cloudSession only when registration succeeds, and returns that boolean.
 */
package fi.braretec.jump.menus;

import java.util.concurrent.Callable;

final class CredentialCheckCallable implements Callable {
    final CloudAccountScreen screen;

    final String password;

    CredentialCheckCallable(CloudAccountScreen s, String p) {
        this.screen = s;
        this.password = p;
    }

    @Override
    public Object call() {
        boolean result = screen.services.registerAccount(screen.email, this.password);
        if (result) {
            CloudAccountScreen.cloudSession.saveCredentials(this.password);
        }

        return result;
    }
}
