/*
 * Deferred action queued by insert; its run body is empty, so nothing happens after sign-in.
 */
package com.google.example.games.basegameutils;

class PlayAchievements$2 implements PlayAchievements$DoAfterLogin {
    final PlayAchievements achievements;

    PlayAchievements$2(PlayAchievements achievements) {
        this.achievements = achievements;
    }

    @Override
    public final void run() {
    }
}
