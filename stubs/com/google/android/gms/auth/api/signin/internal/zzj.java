/*
 * Stand-in for the callback of zzi's sign-in call: completes the waiting call with a
 * GoogleSignInResult made from the account and Status the service sends.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

final class zzj extends zzc {

    private final zzi call;

    zzj(zzi call) {
        this.call = call;
    }

    @Override
    public void zza(GoogleSignInAccount account, Status status) throws RemoteException {
        call.setResult(new GoogleSignInResult(account, status));
    }
}
