/*
 * Handles the result of a request update: for each updated id that is a key in requests and whose
 * outcome is 0, looks up the stored GameRequest and logs type 1 as a gift and type 2 as a wish,
 * ignoring other types.
 */
package com.google.example.games.basegameutils;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;

import java.util.HashMap;
import java.util.Iterator;

class PlayServices$1 implements ResultCallback {
    /**
     * Must be assigned before onResult runs, since it is read there without a null check.
     */
    HashMap requests;

    PlayServices$1() {
    }

    @Override
    public final void onResult(Result result) {
        Requests.UpdateRequestsResult updateResult = (Requests.UpdateRequestsResult) result;
        Iterator iterator = updateResult.getRequestIds().iterator();
        while (iterator.hasNext()) {
            String requestId = (String)iterator.next();
            // Ids missing from the map are skipped before the lookup, so get does not return null
            // inside the switch.
            if (this.requests.containsKey(requestId) && updateResult.getRequestOutcome(requestId) == 0) {
                switch (((GameRequest)this.requests.get(requestId)).getType()) {
                case 1:
                    Log.d("gift", "got gift request");
                    break;
                case 2:
                    Log.d("gift", "got wish request");
                }
            }
        }
    }
}
