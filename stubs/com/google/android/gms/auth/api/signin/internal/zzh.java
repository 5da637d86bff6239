/*
 * Stand-in for the Google sign-in service, and the way GoogleSignIn and GoogleSignInClient reach
 * it: it keeps the account signed in on this device; sign-out (zzk) and revoke (zzm) run as
 * calls on a client (zzg) of this service and clear it.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class zzh implements zzu {

    private static final zzh SERVICE = new zzh();

    private static GoogleSignInAccount account;

    private zzh() {
    }

    public static void signedIn(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public static GoogleApiClient connect(GoogleSignInOptions options) {
        return new GoogleApiClient(new zzg(SERVICE, options));
    }

    public static Status signOut(GoogleApiClient apiClient) {
        return (Status) new zzk(apiClient).execute();
    }

    public static Status revokeAccess(GoogleApiClient apiClient) {
        return (Status) new zzm(apiClient).execute();
    }

    @Override
    public void zzc(zzc callback, GoogleSignInOptions options) throws RemoteException {
        callback.zza(account, new Status(account != null ? Status.SUCCESS : Status.SIGN_IN_REQUIRED));
    }

    @Override
    public void zzd(zzc callback, GoogleSignInOptions options) throws RemoteException {
        account = null;
        callback.zze(new Status(Status.SUCCESS));
    }

    @Override
    public void zze(zzc callback, GoogleSignInOptions options) throws RemoteException {
        account = null;
        callback.zzf(new Status(Status.SUCCESS));
    }
}
