/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request answers the profile ({id, name})
 * of the user the token was issued to, or null without a valid token, on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (accessToken != null && !accessToken.isExpired()) {
                    try {
                        me = new JSONObject().put("id", accessToken.getUserId()).put("name", accessToken.name);
                    } catch (JSONException e) {
                        Log.e("GraphRequest", "me: " + e);
                    }
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
