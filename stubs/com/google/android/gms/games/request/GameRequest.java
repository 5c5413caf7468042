package com.google.android.gms.games.request;

/**
 * STAND-IN for Play games' gift/wish request (not served here).
 */
public interface GameRequest {
    int getType();
}
