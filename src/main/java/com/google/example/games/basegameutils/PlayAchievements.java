/*
 * Maps the Playlist interface onto game achievements and leaderboards through a shared
 * PlayServices. remove unlocks an achievement, insert submits a score, shuffle and add open the
 * achievements and leaderboard screens, clear connects and starts sign-in, next signs out, and
 * isEmpty reports sign-in state. Each call that uses the API does nothing unless the helper exists
 * and is signed in. When the helper is null because services have not started, shuffle, insert and
 * add call clear and leave a DoAfterLogin in pendingAction, which PlayServices runs after sign-in
 * succeeds.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.persistence.KeyProvider;
import fi.braretec.framework.persistence.Playlist;
import fi.braretec.framework.persistence.ValueProvider;

public class PlayAchievements implements Playlist {

	private final PlayServices services;

	public PlayAchievements(PlayServices services) {
		super();
		this.services = services;
	}

	@Override
	public final boolean remove(KeyProvider achievement) {
		boolean worked = false;
		if (services.getGameHelper() != null) {
			GoogleApiClient client = services.getGameHelper().getApiClient();
			if (client != null) {
				// isEmpty returns the sign-in state, so the unlock runs only while signed in;
				// otherwise worked stays false.
				if (isEmpty()) {
					Games.Achievements.unlock(client, achievement.getKey());
					worked = true;
				}

			}
		}
		return worked;
	}

	@Override
	public final void clear() {
		// Connecting comes first because getGameHelper returns null until started is set.
		if(!services.isStarted()){
			services.connect();
		}
		if(services.getGameHelper()!=null){
			if(!services.getGameHelper().isSignedIn())
				services.getGameHelper().beginUserInitiatedSignIn();
		}

	}

	@Override
	public final void next() {
		if (services.getGameHelper() != null) {
			services.getGameHelper().signOut();
			services.getGameHelper().setConnectOnStart(false);
			// Clears the global flag that onSignInSucceeded sets and onSignInFailed clears.
			Settings2.googlePlusEnabled=false;
		}
	}

	@Override
	public final boolean isEmpty() {
		return (services.getGameHelper() != null) ? services.getGameHelper().isSignedIn() : false;
	}

	@Override
	public final void shuffle() {
		if (services.getGameHelper() != null) {
			if (isEmpty()) {
				GoogleApiClient client = services.getGameHelper().getApiClient();
				if (client != null) {
					services.getGameHelper().setConnectOnStart(false);
					// Request code 23 comes back through PlayServices.onActivityResult, which
					// passes it to the helper.
					services.getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(client), 23);
				}
			}
		} else {
			if(!services.isStarted()){
				clear();
				// Runs from onSignInSucceeded only if the helper is signed in by then;
				// pendingAction is cleared either way.
				services . pendingAction = new PlayAchievements$1(this);
			}
		}
	}

	@Override
	public final void insert(int position, final ValueProvider achievement) {
		if (services.getGameHelper() != null) {
			if (isEmpty()) {
				GoogleApiClient client = services.getGameHelper().getApiClient();
				if (client != null) {
					// The provider's value names the leaderboard and position is the score
					// submitted.
					Games.Leaderboards.submitScore(client, achievement.getValue(), position);
				}
			}
		} else {
			if(!services.isStarted()){
				clear();
				services . pendingAction = new PlayAchievements$2(this);
			}
		}
	}

	@Override
	public final void add(final ValueProvider id) {
		if (services.getGameHelper() != null) {
			if (isEmpty()) {
				GoogleApiClient client = services.getGameHelper().getApiClient();
				if (client != null) {
					services.getGameHelper().setConnectOnStart(false);
					// Request code 1234 returns through PlayServices.onActivityResult; id's value
					// names the leaderboard to show.
					services.getActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, id.getValue()), 1234);
				}
			}
		} else {
			if(!services.isStarted()){
				clear();
				services . pendingAction = new PlayAchievements$3(this, id);
			}
		}
	}
}
