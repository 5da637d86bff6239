/*
 * Sends a sign-in service request whose outcome is only a Status. doExecute passes a new zzl
 * wrapping this call, plus the client's zzg() value, to the service's zzd, and zzl later hands the
 * reply to setResult.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zzk
  extends zzo
{
  zzk(GoogleApiClient paramGoogleApiClient)
  {
    super(paramGoogleApiClient);
  }
  
  @Override
  protected final void doExecute(Api.AnyClient paramAnyClient)
    throws RemoteException
  {
    zzg signInClient = (zzg)paramAnyClient;
    ((zzu)signInClient.getService()).zzd(new zzl(this), signInClient.zzg());
  }
  
  @Override
  protected final Result createFailedResult(Status paramStatus)
  {
    // The Status itself serves as the result, so a failure needs no wrapper object.
    return paramStatus;
  }
}
