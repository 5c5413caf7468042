package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * STAND-IN for Play games' achievements API: unlocks are kept on the client stand-in.
 */
public class Achievements {
    public void unlock(GoogleApiClient client, String id) {
        if (client.isConnected() && !client.unlockedAchievements.contains(id)) {
            client.unlockedAchievements.add(id);
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }
}
