/*
 * Stand-in for the base of the Google sign-in calls (zzi, zzk, zzm): runs the call on the
 * client the GoogleApiClient holds and keeps the result its callback sets.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

abstract class zzo {

    private final GoogleApiClient apiClient;
    private Result result;

    zzo(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    protected abstract void doExecute(Api.AnyClient client) throws RemoteException;

    protected abstract Result createFailedResult(Status status);

    final void setResult(Result result) {
        this.result = result;
    }

    /** The stand-in service answers within the call, so the result is set when this returns. */
    final Result execute() {
        try {
            doExecute(apiClient.getClient());
        } catch (RemoteException e) {
            setResult(createFailedResult(new Status(Status.INTERNAL_ERROR)));
        }
        return result;
    }
}
