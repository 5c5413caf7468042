package com.google.android.vending.licensing;

/**
 * STAND-IN for the licence library's (LVL) callback interface.
 */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
