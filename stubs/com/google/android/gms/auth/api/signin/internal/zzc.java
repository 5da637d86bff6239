/*
 * Stand-in for the Google sign-in service's callback base: the service answers a call through
 * one of these methods, and each call's callback (zzj, zzl, zzn) overrides the one it waits on.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

class zzc {

    zzc() {
    }

    /** Answer to a silent sign-in (zzu.zzc). */
    public void zza(GoogleSignInAccount account, Status status) throws RemoteException {
    }

    /** Answer to a sign-out (zzu.zzd). */
    public void zze(Status status) throws RemoteException {
    }

    /** Answer to a revoke (zzu.zze). */
    public void zzf(Status status) throws RemoteException {
    }
}
