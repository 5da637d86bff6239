/*
 * Stand-in for Google Sign-In's GoogleSignInClient: the sign-in Intent, and sign-out and revoke,
 * which run as calls (zzk, zzm) on the sign-in service stand-in (internal.zzh).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.zzh;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;
    private final GoogleApiClient apiClient;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
        apiClient = zzh.connect(options);
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    public Task<Void> signOut() {
        return toTask(zzh.signOut(apiClient));
    }

    public Task<Void> revokeAccess() {
        return toTask(zzh.revokeAccess(apiClient));
    }

    /**
     * Unlike the public client, sign-out and revoke finish before returning here, so their Task is
     * already complete.
     */
    private static Task<Void> toTask(Status status) {
        return new Task<>(null, status.isSuccess() ? null : new ApiException(status));
    }
}
