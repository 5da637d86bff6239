/*
 * Callback that zzm hands to the service; its zzf override passes the received Status to that
 * zzm's setResult.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class zzn
  extends zzc
{
  private final zzm zzbm;
  
  zzn(zzm task)
  {
    super();
    zzbm = task;
  }
  
  @Override
  public final void zzf(Status paramStatus)
    throws RemoteException
  {
    zzbm.setResult(paramStatus);
  }
}
