package com.google.android.gms.common.api;

/**
 * STAND-IN for Google Play services' result type (not served here).
 */
public interface Result {
}
