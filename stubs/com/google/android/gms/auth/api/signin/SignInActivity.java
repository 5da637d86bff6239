/*
 * Stand-in for the Google sign-in screen that GoogleSignInClient's sign-in Intent starts. No
 * Google account lives on this device, so when it runs it ends cancelled; the start example or a
 * test hands the caller's onActivityResult a result Intent instead, with the EXTRA_ID and
 * EXTRA_ID_TOKEN extras of the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {

    /** In the sign-in Intent: the server client id the id token is asked for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    /** In the result Intent: the account id; without it the sign-in failed. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
