package com.google.android.gms.games.request;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.Set;

/**
 * STAND-IN for Play games' requests API: no other player sends requests here; the inbox's answer is read for the
 * requests it carries.
 */
public class Requests {
    public interface UpdateRequestsResult extends Result {
        Set<String> getRequestIds();

        int getRequestOutcome(String requestId);
    }

    /** The extra of the inbox's answer that holds the requests the player picked. */
    public static final String EXTRA_REQUESTS = "requests";

    /** No other player sends requests here, so there is nothing to hand to the listener. */
    public void registerRequestListener(GoogleApiClient client, OnRequestReceivedListener listener) {
    }

    @SuppressWarnings("unchecked")
    public ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response) {
        ArrayList<GameRequest> requests = (ArrayList<GameRequest>) response.getSerializableExtra(EXTRA_REQUESTS);
        return requests != null ? requests : new ArrayList<GameRequest>();
    }
}
