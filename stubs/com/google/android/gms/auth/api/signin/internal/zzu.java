/* Stand-in for the Google sign-in service interface that the calls zzi, zzk and zzm use. */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

interface zzu {

    /** Silent sign-in: answers through callback.zza. */
    void zzc(zzc callback, GoogleSignInOptions options) throws RemoteException;

    /** Sign-out: answers through callback.zze. */
    void zzd(zzc callback, GoogleSignInOptions options) throws RemoteException;

    /** Revoke access: answers through callback.zzf. */
    void zze(zzc callback, GoogleSignInOptions options) throws RemoteException;
}
