package com.google.android.vending.licensing;

import android.content.Context;

/**
 * STAND-IN for the licence library's (LVL) checker. There is no licence server here: its stand-in always
 * refuses, so every check hands NOT_LICENSED to the policy and the callback is told dontAllow.
 */
public class LicenseChecker {
    private final Policy policy;
    private boolean destroyed;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        if (destroyed) {
            callback.applicationError(0);
            return;
        }
        policy.processServerResponse(Policy.NOT_LICENSED);
        if (policy.allowAccess()) {
            callback.allow(Policy.LICENSED);
        } else {
            callback.dontAllow(Policy.NOT_LICENSED);
        }
    }

    public synchronized void onDestroy() {
        destroyed = true;
    }
}
