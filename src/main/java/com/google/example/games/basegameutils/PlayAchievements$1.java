/*
 * Deferred action that, when run after sign-in, calls shuffle on the captured PlayAchievements,
 * opening the achievements screen.
 */
package com.google.example.games.basegameutils;

class PlayAchievements$1 implements PlayAchievements$DoAfterLogin {
    final PlayAchievements achievements;

    PlayAchievements$1(PlayAchievements achievements) {
        this.achievements = achievements;
    }

    @Override
    public final void run() {
        this.achievements.shuffle();
    }
}
