/*
 * Stand-in for Firebase's ComponentRuntime: the container holding the app's Context; each
 * component it provides is built once, lazily, through zzj.
 */
package com.google.firebase.components;

import android.content.Context;

import com.google.firebase.inject.Provider;

public final class ComponentRuntime implements ComponentContainer {

    private final Context context;

    public ComponentRuntime(Context context) {
        this.context = context;
    }

    @Override
    public <T> T get(Class<T> type) {
        return type.isInstance(context) ? type.cast(context) : null;
    }

    public <T> Provider<T> getProvider(ComponentFactory<T> factory) {
        return new zzj<T>(factory, this);
    }
}
