/*
 * Callback that zzk hands to the service; its zze override passes the received Status to that
 * zzk's setResult.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class zzl
  extends zzc
{
  private final zzk zzbl;
  
  zzl(zzk task)
  {
    super();
    zzbl = task;
  }
  
  @Override
  public final void zze(Status paramStatus)
    throws RemoteException
  {
    zzbl.setResult(paramStatus);
  }
}
