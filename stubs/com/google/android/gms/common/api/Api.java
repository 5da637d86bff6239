/* Stand-in for Google Play services' Api: AnyClient marks a client connected to a service. */
package com.google.android.gms.common.api;

public final class Api {

    private Api() {
    }

    public interface AnyClient {
    }
}
