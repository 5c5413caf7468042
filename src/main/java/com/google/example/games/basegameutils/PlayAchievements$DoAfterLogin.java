/*
 * Callback kept in PlayServices.pendingAction and run by onSignInSucceeded when signed in.
 */
package com.google.example.games.basegameutils;

public interface PlayAchievements$DoAfterLogin {
    void run();
}
