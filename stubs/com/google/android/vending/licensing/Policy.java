package com.google.android.vending.licensing;

/**
 * STAND-IN for the licence library's (LVL) policy interface: only what the game and the checker stand-in use.
 */
public interface Policy {
    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    /** The reply of the licence server, handed to the policy. */
    void processServerResponse(int response);

    boolean allowAccess();
}
