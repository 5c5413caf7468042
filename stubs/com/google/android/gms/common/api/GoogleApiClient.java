package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for Google Play services' API client (a sign-in service, not rebuilt): it connects at once and keeps
 * what the game sends to Play games (unlocked achievements, submitted scores) so that it can be seen.
 */
public class GoogleApiClient {
    private boolean connected;
    public final List<String> unlockedAchievements = new ArrayList<String>();
    public final Map<String, Long> submittedScores = new LinkedHashMap<String, Long>();

    public void connect() {
        // Connects at once; Play services connects asynchronously.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
