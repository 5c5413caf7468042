package fi.braretec.jump.menus;

import java.util.concurrent.Callable;

/**
 * Runs the account sign-in off the calling thread and returns the service's result.
 */
final class SignInCallable implements Callable {
    final CloudSyncOption option;
    final boolean value;

    SignInCallable(final CloudSyncOption cloudSyncOption, final boolean value) {
        this.option = cloudSyncOption;
        this.value = value;
    }

    @Override
    public final Object call() {
        // the toggle shows the subscription; the service takes the opt-out
        return this.option.screen.services.updateSettings(!this.value);
    }
}
