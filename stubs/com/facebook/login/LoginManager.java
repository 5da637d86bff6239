/*
 * Stand-in for the Facebook SDK's LoginManager: login starts FacebookActivity for a result; the
 * result comes back through CallbackManager.onActivityResult, and on success the token and profile
 * the result Intent carries become the current AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_LOGIN)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_LOGIN);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_LOGIN, callback, new CallbackManager.ResultReader<LoginResult>() {
            @Override
            public LoginResult read(Intent data) {
                // Without EXTRA_EXPIRES the token lasts 60 days from when the result is read,
                // whereas a real token's expiry comes from Facebook's response.
                long expires = data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME);
                AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                        data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                        data.getStringExtra(FacebookActivity.EXTRA_NAME), new Date(expires));
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void logOut() {
        // Only the access token is cleared here, whereas the real logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
