/*
 * Owns the GameHelper used by PlayAchievements and handles its sign-in callbacks. The helper is
 * built in the constructor with connect-on-start off, but getGameHelper hides it until connect has
 * run setup once. On success it registers for incoming requests, sets the global Settings2 flag,
 * enables connect-on-start and runs any pendingAction; on failure it clears the flag and
 * connect-on-start and sets signInFailed. Every activity result is forwarded to the helper.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;

import fi.braretec.framework.Settings2;

import java.util.ArrayList;

public class PlayServices implements OnRequestReceivedListener, GameHelper.GameHelperListener {

	private final Activity activity;
	private volatile GameHelper gameHelper;
	public volatile boolean signInFailed;
	private volatile boolean started;
	public volatile PlayAchievements$DoAfterLogin pendingAction;

	public PlayServices(Activity activity) {
		this.activity = activity;
		this.gameHelper = new GameHelper(this.activity, 1);
		this.gameHelper.mDebugLog = false;
		this.gameHelper.setConnectOnStart(false);
		this.gameHelper.mMaxAutoSignInAttempts=0;
	}

	@Override
	public final void onSignInFailed(){
		Log.d("playservices", "loging failed");
		Settings2.googlePlusEnabled = false;
		this.gameHelper.setConnectOnStart(false);
		this.signInFailed = true;

	}

	@Override
	public final void onSignInSucceeded(){
		Log.d("playservices", "loging onSignInSucceeded");
		Games.Requests.registerRequestListener(this.gameHelper.getApiClient(), this);
		Settings2.googlePlusEnabled = true;
		this.gameHelper.setConnectOnStart(true);
		signInFailed = false;
		// pendingAction is cleared even when not signed in, so a deferred request runs at most
		// once and is dropped rather than retried.
		if(pendingAction!=null){
			if(gameHelper.isSignedIn())
				pendingAction.run();
			pendingAction = null;
		}
		GameHelper helper = this.gameHelper;
		// Reads the helper's client and request list directly; when not connected it only logs a
		// warning and carries on.
		if (!helper.mGoogleApiClient.isConnected()) {
			Log.w("GameHelper",
					"Warning: getRequests() should only be called when signed in, that is, after getting onSignInSuceeded()");
		}
		ArrayList<GameRequest> requests = helper.mRequests;
		if (requests != null && requests.size() > 0) {
			requests.get(0);
		}

	}

	public final Activity getActivity() {
		return this.activity;
	}

	public final void connect() {
		// started makes setup run once even though clear calls connect each time services are not
		// started.
		if(!started){
			this.gameHelper.setup(this);
			started = true;
		}

	}

	public final boolean isStarted(){
		return started;
	}

	public final GameHelper getGameHelper(){
		if(started)
			return gameHelper;
		return null;
	}

	public final void stop() {
		if(!started)
			return;
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<GameRequest> requests;
		switch(requestCode){
		// Codes 543, 544 and 3424 share one branch; the inbox response is read only when
		// resultCode is -1, Activity.RESULT_OK, and data is present.
		case 543:
		case 544:
		case 3424:
			if (resultCode == -1) {
				if (data != null) {
					requests = Games.Requests.getGameRequestsFromInboxResponse(data);
					if (requests.size() > 0) {
						requests.get(0);
					}
				}
			}
			break;
		default:
			break;
		}

		// Reached for every request code, including 23 and 1234 from PlayAchievements.
		if(gameHelper !=null)
			gameHelper.onActivityResult(requestCode, resultCode, data);
	}
}
