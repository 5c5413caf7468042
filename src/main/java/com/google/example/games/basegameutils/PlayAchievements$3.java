/*
 * Deferred action that keeps a PlayAchievements and a ValueProvider and, when run after sign-in,
 * passes the provider to add, which opens the leaderboard named by its value.
 */
package com.google.example.games.basegameutils;

import fi.braretec.framework.persistence.ValueProvider;

class PlayAchievements$3 implements PlayAchievements$DoAfterLogin {
    final PlayAchievements achievements;
    final ValueProvider valueProvider;

    PlayAchievements$3(PlayAchievements achievements, ValueProvider valueProvider) {
        this.achievements = achievements;
        this.valueProvider = valueProvider;
    }

    @Override
    public final void run() {
        this.achievements.add(this.valueProvider);
    }
}
