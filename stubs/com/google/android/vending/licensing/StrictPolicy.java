package com.google.android.vending.licensing;

/**
 * STAND-IN for the licence library's (LVL) strict policy: access only after a LICENSED reply.
 */
public class StrictPolicy implements Policy {
    private int lastResponse = RETRY;

    @Override
    public void processServerResponse(int response) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
