package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * STAND-IN for BaseGameUtils' GameHelper (Play games sign-in, not served here): signing in connects the client
 * stand-in at once and tells the listener that it succeeded.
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

    public void setup(GameHelperListener listener) {
        this.listener = listener;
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
