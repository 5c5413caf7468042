package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * STAND-IN for BaseGameUtils' GameHelper (Play games sign-in, not served here): signing in connects the client
 * stand-in at once and tells the listener that it succeeded; set up to connect on start, it signs in when set up.
 */
public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public boolean mDebugLog;
    public int mMaxAutoSignInAttempts = 3;
    public final GoogleApiClient mGoogleApiClient = new GoogleApiClient();
    public ArrayList<GameRequest> mRequests;
    private boolean connectOnStart = true;
    private GameHelperListener listener;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    /** With connect on start (and automatic sign-in attempts allowed) setting up signs in at once. */
    public void setup(GameHelperListener listener) {
        this.listener = listener;
        if (connectOnStart && mMaxAutoSignInAttempts > 0) {
            beginUserInitiatedSignIn();
        }
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mGoogleApiClient.connect();
        if (mDebugLog) {
            System.out.println("GameHelper: signed in");
        }
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    public void signOut() {
        mGoogleApiClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }
}
