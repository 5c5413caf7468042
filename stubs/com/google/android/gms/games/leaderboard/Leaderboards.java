package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * STAND-IN for Play games' leaderboards API: a submitted score is kept on the client stand-in when it beats
 * the one there.
 */
public class Leaderboards {
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = client.submittedScores.get(leaderboardId);
        if (client.isConnected() && (best == null || score > best)) {
            client.submittedScores.put(leaderboardId, score);
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }
}
