/*
 * Requests a sign-in result from the sign-in service using the stored GoogleSignInOptions.
 * doExecute casts the client to zzg, takes its service as zzu, and calls zzc with a new zzj built
 * around this call, plus the options.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzi
  extends zzo
{
  final Context val$context;
  final GoogleSignInOptions zzbj;
  
  zzi(GoogleApiClient paramGoogleApiClient, Context paramContext, GoogleSignInOptions paramGoogleSignInOptions)
  {
    super(paramGoogleApiClient);
    val$context = paramContext;
    zzbj = paramGoogleSignInOptions;
  }
  
  @Override
  protected final void doExecute(Api.AnyClient paramAnyClient)
    throws RemoteException
  {
    ((zzu)((zzg)paramAnyClient).getService()).zzc(new zzj(this), zzbj);
  }
  
  @Override
  protected final Result createFailedResult(Status paramStatus)
  {
    // A failed call yields a GoogleSignInResult that holds no account, only the given Status.
    return new GoogleSignInResult(null, paramStatus);
  }
}
