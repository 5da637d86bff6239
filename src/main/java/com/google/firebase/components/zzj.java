/*
 * Provider that runs a component factory at most once and gives every later get() the same object.
 * The work is done by the provider that zzk.zza builds from the factory and the container.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class zzj<T>
  implements Provider<T>
{
  /**
   * Private sentinel that no factory can return, so a null product still counts as created and is
   * not built again.
   */
  private static final Object zza = new Object();
  private volatile Object zzb = zza;
  private volatile Provider<T> zzc;
  
  zzj(ComponentFactory<T> paramComponentFactory, ComponentContainer paramComponentContainer)
  {
    zzc = zzk.zza(paramComponentFactory, paramComponentContainer);
  }
  
  // Double-checked lazy creation; the delegate is dropped once the value exists.
  @Override
  public final T get()
  {
    Object result = zzb;
    if (result == zza) {
      synchronized (this)
      {
        result = zzb;
        if (result == zza)
        {
          result = zzc.get();
          zzb = result;
          // zzb is written before zzc is cleared, so a thread that sees a real value never reads
          // the cleared zzc.
          zzc = null;
        }
      }
    }
    return (T)result;
  }
  
  static Object access$3300(ComponentFactory paramComponentFactory, ComponentContainer paramComponentContainer)
  {
    return paramComponentFactory.create(paramComponentContainer);
  }
}
