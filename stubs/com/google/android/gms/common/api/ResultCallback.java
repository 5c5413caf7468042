package com.google.android.gms.common.api;

/**
 * STAND-IN for Google Play services' result callback (not served here).
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
