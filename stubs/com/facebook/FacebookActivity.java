/*
 * Stand-in for the Facebook SDK's FacebookActivity: the screen that login and share start for a
 * result. Nobody signs in or posts here; the start example or a test plays the user and hands a
 * result Intent with the extras below back through the caller's onActivityResult, which passes it
 * on to CallbackManager.onActivityResult.
 */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";

    public static final int REQUEST_LOGIN = 0xFB01;
    public static final int REQUEST_SHARE = 0xFB02;

    /** Request: the read permissions asked for (String ArrayList). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    /** Request: the shared link content. */
    public static final String EXTRA_CONTENT_URL = "com.facebook.content_url";
    public static final String EXTRA_QUOTE = "com.facebook.quote";
    public static final String EXTRA_HASHTAG = "com.facebook.hashtag";

    /** Login result (RESULT_OK): access token, and the signed-in profile's id and name. */
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_NAME = "com.facebook.name";
    /** Login result, optional: token expiry in ms since the epoch (default: 60 days on). */
    public static final String EXTRA_EXPIRES = "com.facebook.expires";
    /** Share result (RESULT_OK): id of the post made. */
    public static final String EXTRA_POST_ID = "com.facebook.post_id";
    /** Any result (RESULT_OK): an error message; the callback's onError gets it. */
    public static final String EXTRA_ERROR = "com.facebook.error";
}
