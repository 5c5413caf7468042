package com.google.android.gms.games.request;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.Set;

/**
 * STAND-IN for Play games' requests API: no other player sends requests here.
 */
public class Requests {
    public interface UpdateRequestsResult extends Result {
        Set<String> getRequestIds();

        int getRequestOutcome(String requestId);
    }

    private OnRequestReceivedListener listener;

    public void registerRequestListener(GoogleApiClient client, OnRequestReceivedListener listener) {
        this.listener = listener;
    }

    public ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response) {
        return new ArrayList<GameRequest>();
    }
}
