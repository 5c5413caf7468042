package com.google.example.games.basegameutils;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests$UpdateRequestsResult;

import java.util.HashMap;
import java.util.Iterator;

class PlayServices$1 implements ResultCallback {
    HashMap requests;

    PlayServices$1() {
    }

    @Override
    public final void a(Result result) {
        Requests$UpdateRequestsResult updateResult = (Requests$UpdateRequestsResult) result;
        Iterator iterator = updateResult.c().iterator();
        while (iterator.hasNext()) {
            String requestId = (String)iterator.next();
            if (this.requests.containsKey(requestId) && updateResult.a(requestId) == 0) {
                switch (((GameRequest)this.requests.get(requestId)).h()) {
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
