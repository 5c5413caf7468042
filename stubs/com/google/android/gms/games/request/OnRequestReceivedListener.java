package com.google.android.gms.games.request;

/**
 * STAND-IN for Play games' listener of incoming requests; the stand-in never receives any.
 */
public interface OnRequestReceivedListener {
}
