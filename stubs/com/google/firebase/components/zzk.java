/*
 * Stand-in for Firebase's components zzk: the provider zzj delegates to until its value exists;
 * each get builds the component once more through zzj's factory call.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class zzk<T> implements Provider<T> {

    private final ComponentFactory<T> zza;
    private final ComponentContainer zzb;

    private zzk(ComponentFactory<T> factory, ComponentContainer container) {
        zza = factory;
        zzb = container;
    }

    static <T> Provider<T> zza(ComponentFactory<T> factory, ComponentContainer container) {
        return new zzk<T>(factory, container);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T get() {
        return (T) zzj.access$3300(zza, zzb);
    }
}
